package com.cylalor.thirtydaylib.utils;

import android.content.Context;
import android.util.Log;

public class StoreUtils {

    /** Records a tap on a store link (the caller opens the link). */
    public static void onStoreLinkClick(Context context, String url) {
        Log.i("StoreUtils", "store link clicked: " + url);
    }
}
