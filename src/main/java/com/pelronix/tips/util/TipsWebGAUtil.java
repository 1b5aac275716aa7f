package com.pelronix.tips.util;

import android.content.Context;
import android.util.Log;

/** Analytics of the detail page's own events (its gareport calls): logs them. */
public class TipsWebGAUtil {

    public static void report(Context context, String category, String action, String label, String value) {
        Log.i("TipsWebGA", category + "/" + action + "/" + label + "/" + value);
    }
}
