/*
 * A thin wrapper over the private "tips_pref" preferences file, read and written by key.
 */
package com.pelronix.tips.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The tips library's preferences. */
public class SharePrefUtil {

    private final SharedPreferences preferences;

    private SharePrefUtil(Context context) {
        preferences = context.getSharedPreferences("tips_pref", Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper, but the system returns the same preferences for one name, so
     * every instance sees the same values.
     */
    public static SharePrefUtil getInstance(Context context) {
        return new SharePrefUtil(context);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        // apply writes to disk later; the new value can be read at once.
        preferences.edit().putInt(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
