/*
 * Writes analytics events and caught exceptions to the platform log under one tag. Nothing is sent
 * anywhere else.
 */
package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.util.Log;

/**
 * The app's analytics events and caught errors, written to the log.
 */
public class GoogleAnalyticsUtils {
    private static final String TAG = "GoogleAnalytics";

    public static void sendEvent(Context context, String category, String action, String label) {
        // Fields are joined with " | ", e.g. "home | click | start".
        Log.i(TAG, category + " | " + action + " | " + label);
    }

    public static void sendException(Context context, String description, Exception e, boolean fatal) {
        Log.e(TAG, description + (fatal ? " (fatal)" : ""), e);
    }
}
