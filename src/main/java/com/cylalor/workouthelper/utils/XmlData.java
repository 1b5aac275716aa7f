package com.cylalor.workouthelper.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The workout library's own preferences: the saved and server version maps and the last remote
 * config, each a JSON object of workout id to version.
 */
public class XmlData {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("workout_helper", Context.MODE_PRIVATE);
    }

    public static String getSavedVersions(Context context) {
        return prefs(context).getString("saved_versions", "{}");
    }

    public static void saveSavedVersions(Context context, String json) {
        prefs(context).edit().putString("saved_versions", json).apply();
    }

    public static String getServerVersions(Context context, String defValue) {
        return prefs(context).getString("server_versions", defValue);
    }

    public static void saveServerVersions(Context context, String json) {
        prefs(context).edit().putString("server_versions", json).apply();
    }

    public static String getRemoteConfig(Context context) {
        return prefs(context).getString("remote_config", "");
    }

    public static void saveRemoteConfig(Context context, String config) {
        prefs(context).edit().putString("remote_config", config).apply();
    }
}
