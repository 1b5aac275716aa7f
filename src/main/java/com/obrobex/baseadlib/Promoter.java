package com.obrobex.baseadlib;

import android.content.Context;

import com.obrobex.baseadlib.data.ServerData;

/** The ad library's switches: debug logging, and whether the server config mutes ads. */
public class Promoter {
    public static boolean debug = false;

    public static boolean isMute(Context context) {
        return ServerData.getInt(context, null, "ad_mute", 0) == 1;
    }
}
