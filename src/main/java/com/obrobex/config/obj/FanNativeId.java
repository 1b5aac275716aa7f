/*
 * Holds the unit id for a native request. When TestSwitch.shouldUseRealId returns false, it stores
 * TestFacebook.getTestNativeId's result instead. FanUtil reads the id through getUnitId.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestFacebook;
import com.obrobex.config.debug.TestSwitch;

public class FanNativeId {
    private String unitId;

    public FanNativeId(Context context, String unitId) {
        setUnitId(context, unitId);
    }

    public String getUnitId() {
        return unitId;
    }

    /**
     * Each call checks the switch again, so the constructor and any later calls can store
     * different ids if the switch changes.
     */
    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestFacebook.getTestNativeId(unitId);
        }
    }
}
