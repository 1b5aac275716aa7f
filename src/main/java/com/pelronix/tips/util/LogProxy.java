package com.pelronix.tips.util;

import android.util.Log;

/** Debug log of the tips library. */
public class LogProxy {

    private static final String TAG = "Tips";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
