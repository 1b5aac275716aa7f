package com.pelronix.tips.tip.detail;

import android.content.Context;

/** Where the detail screens find the local page that shows a post. */
public class TipsDetailFileUtil {

    /** The page ships in the app's assets. */
    public static String getDetailFileUrl(Context context) {
        return "file:///android_asset/tips_detail.html";
    }
}
