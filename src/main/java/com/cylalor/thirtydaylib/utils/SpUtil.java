/*
 * Reads and writes typed values in one private SharedPreferences file, "app_preferences", which
 * prefs() opens on each call. Writes use apply(), so the new value is in memory at once and
 * reaches disk in the background. A read right after a write already sees it. The weight unit
 * lives under KEY_WEIGHT_UNIT.
 */
package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's own preferences: one store for every screen. */
public class SpUtil {

    /** 0 = lb, 1 = kg. */
    public static final String KEY_WEIGHT_UNIT = "weight_unit";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        // A missing key gives defValue. A key stored with another type makes SharedPreferences
        // throw ClassCastException, and the same holds for every typed getter here.
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // Another name for putBoolean. Both write the same key in the same store.
        putBoolean(context, key, value);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return prefs(context).getFloat(key, defValue);
    }

    public static int getWeightUnit(Context context) {
        // Returns 1 (kg) when no unit was ever saved, per the KEY_WEIGHT_UNIT mapping.
        return getInt(context, KEY_WEIGHT_UNIT, 1);
    }

    public static void putFloat(Context context, String key, float value) {
        prefs(context).edit().putFloat(key, value).apply();
    }
}
