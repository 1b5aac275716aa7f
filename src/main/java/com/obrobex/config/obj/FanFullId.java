/*
 * Holds the unit id for a full request. When TestSwitch.shouldUseRealId returns false, the given
 * id is replaced by what TestFacebook.getTestFullId returns. FanUtil reads the result through
 * getUnitId.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestFacebook;
import com.obrobex.config.debug.TestSwitch;

public class FanFullId {
    private String unitId;

    public FanFullId(Context context, String unitId) {
        setUnitId(context, unitId);
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * The constructor calls this, and each later call runs the switch check again, so the stored
     * id follows the switch state at the time of the call.
     */
    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestFacebook.getTestFullId(unitId);
        }
    }
}
