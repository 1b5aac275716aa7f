/*
 * Stores a unit id in a public field. When TestSwitch.shouldUseRealId returns false, it uses a
 * TestHW test id and ignores the given id, so repeated calls may yield either of two literals.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestHW;
import com.obrobex.config.debug.TestSwitch;

public class HuaweiFullId {
    public String unitId;

    public HuaweiFullId(Context context, String unitId) {
        setUnitId(context, unitId);
    }

    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestHW.getTestFullId();
        }
    }
}
