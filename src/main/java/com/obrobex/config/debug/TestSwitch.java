package com.obrobex.config.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/** Real ad ids in a release build; a debuggable build uses the networks' test ids. */
public class TestSwitch {
    public static boolean shouldUseRealId(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
