/*
 * Stores a unit id privately. When TestSwitch.shouldUseRealId returns false, it uses the single
 * TestHW native banner test id, and the given id is not used.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestHW;
import com.obrobex.config.debug.TestSwitch;

public class HuaweiNativeBannerId {

    private String unitId;

    public HuaweiNativeBannerId(Context context, String unitId) {
        setUnitId(context, unitId);
    }


    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestHW.getTestNativeBannerId();
        }
    }
}
