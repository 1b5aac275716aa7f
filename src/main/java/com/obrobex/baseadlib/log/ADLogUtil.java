/*
 * A lazily created singleton that writes ad messages to the Android log under one tag: plain
 * messages at debug level and throwables at error level with their stack trace.
 */
package com.obrobex.baseadlib.log;

import android.content.Context;
import android.util.Log;

public class ADLogUtil {
    private static final String TAG = "ad_log";
    private static ADLogUtil instance;

    public static synchronized ADLogUtil getInstance() {
        if (instance == null) {
            instance = new ADLogUtil();
        }
        return instance;
    }

    public void log(Context context, String message) {
        Log.d(TAG, message);
    }

    public void logThrowable(Context context, Throwable throwable) {
        // String.valueOf turns a missing message into the text "null", so Log always gets a
        // string.
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
