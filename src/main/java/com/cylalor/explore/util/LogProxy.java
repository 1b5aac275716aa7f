/*
 * Writes debug messages to logcat under the tag "Explore".
 */
package com.cylalor.explore.util;

import android.util.Log;

public class LogProxy {

    public static void log(String msg) {
        Log.d("Explore", msg);
    }
}
