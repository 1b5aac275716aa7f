package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.util.Log;

/** Analytics of the exercise screens: each event and exception goes to the log. */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public static void trackEvent(Context context, String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }

    public static void trackException(Context context, String where, Throwable throwable, boolean fatal) {
        Log.e(TAG, where + (fatal ? " (fatal)" : ""), throwable);
    }
}
