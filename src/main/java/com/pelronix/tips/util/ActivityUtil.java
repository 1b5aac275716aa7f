package com.pelronix.tips.util;

import android.app.Activity;

public class ActivityUtil {

    /** True once the activity is finishing or destroyed, when its views must no longer be touched. */
    public static boolean isDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
