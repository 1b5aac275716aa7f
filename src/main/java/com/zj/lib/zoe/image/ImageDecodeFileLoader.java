/*
 * Gives Glide an InputStream for a string path. Paths containing the Android asset URL prefix are
 * opened through the AssetManager with the prefix removed, and all other paths are opened as plain
 * files. Each request gets its own ImageDataFetcher, which wraps the opened stream in a
 * ZJInputStream and closes it in cleanup. The Context is held weakly, so a fetcher may receive
 * null if it has been collected, and asset paths need it alive.
 */
package com.zj.lib.zoe.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;
import com.zj.lib.zoe.ZJInputStream;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Glide loader that opens asset or file paths and wraps them in a ZJInputStream.
 */
public class ImageDecodeFileLoader implements StreamModelLoader<String> {

    private WeakReference<Context> contextRef;
    public ImageDecodeFileLoader(Context context){
        contextRef = new WeakReference<>(context);
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(String model, int width, int height) {
        return new ImageDataFetcher(contextRef == null ? null : contextRef.get(), model);
    }

    public static String stripAssetPrefix(String assetPath) {
        String assetPrefix = "file:///android_asset/";
        int startIndex = assetPath.indexOf(assetPrefix);
        int prefixLen = assetPrefix.length();
        return assetPath.substring(startIndex + prefixLen);
    }

    public class ImageDataFetcher implements DataFetcher<InputStream> {
        private Context context;
        private final String model;
        private InputStream stream;
        private volatile boolean cancelled;

        public ImageDataFetcher(Context context, String model) {
            this.model = model;
            this.context = context;
        }

        @Override
        public InputStream loadData(Priority priority) throws IOException {
            // A cancelled fetch returns null without opening anything.
            if (cancelled) {
                return null;
            }
            stream = new ZJInputStream(openStream(context, model));
            return stream;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    // Ignored
                } finally {
                    stream = null;
                }
            }
            // cleanup and cancel both release the Context, so the fetcher holds it for no longer
            // than one request.
            context = null;

        }

        @Override
        public String getId() {
            // The path itself is the key Glide uses to identify this data.
            return model;
        }

        @Override
        public void cancel() {
            context = null;
            cancelled = true;
        }
    }

    private InputStream openStream(Context context,String model)throws IOException{
        if (isAssetPath(model)) {
            AssetManager am = context.getAssets();
            return am.open(stripAssetPrefix(model));
        }else{
            return new FileInputStream(model);
        }
    }

    private static boolean isAssetPath(String model) {
        if (TextUtils.isEmpty(model)){
            return false;
        }
        // Matches the prefix anywhere in the string, in the same way stripAssetPrefix searches for
        // it.
        return model.contains("file:///android_asset/");
    }
}
