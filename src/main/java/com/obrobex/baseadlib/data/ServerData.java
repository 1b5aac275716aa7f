package com.obrobex.baseadlib.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.ads.consent.ConsentStatus;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The ad server config and the user's consent, kept in the preferences "ad_server_data":
 * "consent_status" (a ConsentStatus name, UNKNOWN until asked) and "server_config" (the JSON
 * object the ad server sent). A request's own "common_config" JSON overrides the server config.
 */
public class ServerData {

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("ad_server_data", Context.MODE_PRIVATE);
    }

    public static ConsentStatus getConsentStatus(Context context) {
        try {
            return ConsentStatus.valueOf(getPreferences(context).getString("consent_status", ConsentStatus.UNKNOWN.name()));
        } catch (IllegalArgumentException e) {
            return ConsentStatus.UNKNOWN;
        }
    }

    private static JSONObject parse(String json) {
        try {
            return TextUtils.isEmpty(json) ? new JSONObject() : new JSONObject(json);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static JSONObject serverConfig(Context context) {
        return parse(getPreferences(context).getString("server_config", ""));
    }

    public static int getInt(Context context, String commonConfig, String key, int def) {
        JSONObject common = parse(commonConfig);
        if (common.has(key)) {
            return common.optInt(key, def);
        }
        return serverConfig(context).optInt(key, def);
    }

    public static boolean isAdxEnabled(Context context, String commonConfig) {
        return getInt(context, commonConfig, "adx_enabled", 0) == 1;
    }

    public static boolean isAdcEnabled(Context context, String commonConfig) {
        return getInt(context, commonConfig, "adc_enabled", 0) == 1;
    }

    /** 1 = the adh unit, 2 = the ads unit, anything else = the configured unit. */
    public static int getAdSourceType(Context context, String commonConfig) {
        return getInt(context, commonConfig, "ad_source_type", 0);
    }

    public static boolean isVideoAdBanned(Context context) {
        return getInt(context, null, "ban_video", 0) == 1;
    }

    /** True when the text holds one of the server's "blocked_words" (case ignored). */
    public static boolean isBlockedContent(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        JSONArray words = serverConfig(context).optJSONArray("blocked_words");
        String lower = text.toLowerCase();
        for (int i = 0; words != null && i < words.length(); i++) {
            String word = words.optString(i).toLowerCase();
            if (!word.isEmpty() && lower.contains(word)) {
                return true;
            }
        }
        return false;
    }

    /** The no-click area the server sets for an ad position ("no_click_area": {key: area}), "" if none. */
    public static String getNoClickArea(Context context, String key) {
        JSONObject areas = serverConfig(context).optJSONObject("no_click_area");
        return areas == null ? "" : areas.optString(key, "");
    }

    /** The server config as the server sent it (a JSON object), "" before any. */
    public static String getServerConfigJson(Context context) {
        return getPreferences(context).getString("server_config", "");
    }

    /** The house apps the server promotes ("promote_apps": a JSON array), "[]" if none. */
    public static String getPromoteAppsJson(Context context) {
        JSONArray apps = serverConfig(context).optJSONArray("promote_apps");
        return apps == null ? "[]" : apps.toString();
    }

    /** Counts a click on a promoted house app, per app and place ("promote_click_<place>_<package>"). */
    public static void recordPromoteClick(Context context, String packageName, int place) {
        String key = "promote_click_" + place + "_" + packageName;
        getPreferences(context).edit().putInt(key, getPreferences(context).getInt(key, 0) + 1).apply();
    }
}
