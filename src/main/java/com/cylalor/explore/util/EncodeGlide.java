package com.cylalor.explore.util;

import android.content.Context;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;

/**
 * Loads the feed's images. The images are plain files, so nothing is decoded: the request goes to
 * Glide as it is.
 */
public class EncodeGlide {

    public static DrawableTypeRequest<String> load(Context context, String url) {
        return Glide.with(context).load(url);
    }
}
