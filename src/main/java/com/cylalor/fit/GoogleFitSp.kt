/*
 * Persists the Google Fit authorization flag, the option flag and a last-update timestamp in one
 * private preferences file.
 */
package com.cylalor.fit

import android.content.Context
import android.content.SharedPreferences

object GoogleFitSp {

    private fun getPrefs(context: Context): SharedPreferences {
        // Every accessor reopens the same named file, so all values share one store.
        return context.getSharedPreferences("GoogleFit_Sp", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun setAuthed(context: Context, isAuthed: Boolean) {
        // apply writes to disk in the background, while later reads in this process see the new
        // value at once.
        getPrefs(context).edit()
            .putBoolean("google_fit_authed", isAuthed)
            .apply()
    }

    @JvmStatic
    fun isAuthed(context: Context): Boolean {
        // Reads false until setAuthed has been called.
        return getPrefs(context).getBoolean("google_fit_authed", false)
    }

    @JvmStatic
    fun setOptionEnabled(context: Context, isEnabled: Boolean) {
        getPrefs(context).edit()
            .putBoolean("google_fit_option", isEnabled)
            .apply()
    }

    @JvmStatic
    fun isOptionEnabled(context: Context): Boolean {
        return getPrefs(context).getBoolean("google_fit_option", false)
    }

    @JvmStatic
    fun setLastUpdateTime(context: Context, time: Long) {
        getPrefs(context).edit()
            .putLong("google_fit_last_update_time", time)
            .apply()
    }

    @JvmStatic
    fun getLastUpdateTime(context: Context): Long {
        // Returns 0 when no time has been stored yet.
        return getPrefs(context).getLong("google_fit_last_update_time", 0L)
    }
}
