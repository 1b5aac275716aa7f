/*
 * Stores a unit id privately. When TestSwitch.shouldUseRealId returns false, it uses a TestHW
 * native test id, which is chosen randomly from two, and the given id is not used.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestHW;
import com.obrobex.config.debug.TestSwitch;

public class HuaweiNativeId {

    private String unitId;

    public HuaweiNativeId(Context context, String unitId) {
        setUnitId(context, unitId);
    }


    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestHW.getTestNativeId();
        }
    }
}
