package com.pelronix.tips.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

public class GlideCacheUtils {

    /**
     * The file that Glide's disk cache holds for the url, fetched into the cache first when it is
     * not there yet; null when it can't be had. Blocks, so it is called off the main thread.
     */
    public static File getCacheFile(Context context, String url) {
        try {
            return Glide.with(context.getApplicationContext()).load(url)
                    .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            LogProxy.d("getCacheFile " + e);
            return null;
        }
    }
}
