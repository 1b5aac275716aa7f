/*
 * Adds a URL loader to Glide that returns a ZoeHttpUrlFetcher for each GlideUrl. The Factory
 * creates one 500-entry ModelCache and shares it with every loader it builds, so equal URLs
 * resolve to one cached GlideUrl instance.
 */
package com.zj.lib.zoe.image;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpUrlGlideUrlLoader;

import java.io.InputStream;

public class ImageDecodeUrlLoader extends HttpUrlGlideUrlLoader {
    private final ModelCache<GlideUrl, GlideUrl> urlCache;

    public ImageDecodeUrlLoader() {
        // The no-argument form has no cache, so each URL is used exactly as given.
        this(null);
    }
    public ImageDecodeUrlLoader(ModelCache<GlideUrl, GlideUrl> concreteCache) {
        this.urlCache = concreteCache;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {
        private final ModelCache<GlideUrl, GlideUrl> urlCache = new ModelCache<GlideUrl, GlideUrl>(500);

        @Override
        public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
            return new ImageDecodeUrlLoader(urlCache);
        }

        @Override
        public void teardown() {

        }
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(GlideUrl model, int width, int height) {
        GlideUrl    url = model;
        if (urlCache != null) {
            // Width and height are fixed at 0, so the cache key depends only on the URL. On a miss
            // the model is stored and used, and on a hit the stored equal instance is used
            // instead.
            url = urlCache.get(model, 0, 0);
            if (url == null) {
                urlCache.put(model, 0, 0, model);
                url = model;
            }
        }
        return new ZoeHttpUrlFetcher(url);
    }
}
