package com.pelronix.tips.tip;

import android.content.Context;

import com.pelronix.tips.util.LogProxy;
import com.pelronix.tips.util.SharePrefUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Requests to the tips server. Each call blocks, so callers run it off the main thread. */
public class TipsNetRequest {

    /** The setting that holds the tips server's address, such as http://127.0.0.1:8080. */
    public static final String PREF_KEY_SERVER = "pref_key_tips_server";

    /**
     * The posts for the list, as the server's JSON array: all of them, or in debug mode those of
     * the debug period; null when the request fails.
     */
    public static String requestPosts(Context context) {
        String path = "/posts";
        if (TipsOperator.getInstance().isDebugEnabled()) {
            path += "?period=" + SharePrefUtil.getInstance(context).getInt("pref_key_debug_tips_data_period", 1);
        }
        try {
            return get(context, path);
        } catch (IOException e) {
            LogProxy.d("requestPosts " + e);
            return null;
        }
    }

    /** Fetches the posts of the period (0 to 4) and reports them, or the reason of the failure. */
    public static void requestDebugData(Context context, DebugTipsActivity.OnDebugDataLoadListener listener, int period) {
        String result;
        try {
            result = get(context, "/posts?period=" + period);
        } catch (IOException e) {
            listener.onResult(false, e.toString());
            return;
        }
        listener.onResult(true, result);
    }

    private static String get(Context context, String path) throws IOException {
        URL url = new URL(SharePrefUtil.getInstance(context).getString(PREF_KEY_SERVER, "") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
