/*
 * Writes debug text to Logcat under TAG, but only while the static enabled flag is true.
 */
package evvarel.flatstomach.absworkout.fatburning.utils;

import android.util.Log;

public class DebugLogger {
    public static boolean enabled = false;
    public static String TAG = "debugLog";

    public static void log(String logString) {
        if (enabled) {
            Log.d(TAG, logString);
        }
    }

}
