package com.pelronix.tips.util;

import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Serves a post's cover image to the detail page from a local file. */
public class CacheImageUtil {

    private static String fileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return url.substring(url.lastIndexOf('/') + 1);
    }

    /** The image's file name without its suffix: the part that every size of the image shares. */
    public static String getCacheStart(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The image's suffix with its dot, such as ".jpg"; empty when it has none. */
    public static String getCacheEnd(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot);
    }

    public static WebResourceResponse createResponse(File file) {
        try {
            return new WebResourceResponse("image/*", null, new FileInputStream(file));
        } catch (IOException e) {
            LogProxy.d("createResponse " + e);
            return null;
        }
    }

    /** Deletes the files of a cache folder; nothing when there is none. */
    public static void clearCache(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return;
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
