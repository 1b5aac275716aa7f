package com.cylalor.kotpref

import android.content.SharedPreferences

/**
 * Writes synchronously with commit() when asked, else in the background with apply().
 */
fun SharedPreferences.Editor.execute(commit: Boolean) {
    if (commit) {
        commit()
    } else {
        apply()
    }
}
