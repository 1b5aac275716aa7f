/*
 * Writes debug messages to the platform log under tag "WorkoutHelper".
 */
package com.cylalor.workouthelper.utils;

import android.util.Log;

public class LogProxy {

    public static void log(String msg) {
        Log.d("WorkoutHelper", msg);
    }
}
