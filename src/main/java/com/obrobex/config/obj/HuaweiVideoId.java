/*
 * Stores a unit id in a public field. When TestSwitch.shouldUseRealId returns false, it uses the
 * single TestHW video test id and ignores the given id.
 */
package com.obrobex.config.obj;

import android.content.Context;

import com.obrobex.config.debug.TestHW;
import com.obrobex.config.debug.TestSwitch;

public class HuaweiVideoId {
    public String unitId;

    public HuaweiVideoId(Context context, String unitId) {
        setUnitId(context, unitId);
    }

    public void setUnitId(Context context, String unitId) {
        if (TestSwitch.shouldUseRealId(context)) {
            this.unitId = unitId;
        } else {
            this.unitId = TestHW.getTestVideoId();
        }
    }
}
