/*
 * Each call that has a URL starts its own thread, which downloads and decodes the image and then
 * posts the outcome back through a main-looper Handler. The listener hears onSuccess with the
 * bitmap or onFailed, and never inside the call itself.
 */
package com.obrobex.baseadlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.URL;

/** Downloads an ad image off the main thread and hands it back on the main thread. */
public class BitmapUtils {

    /** An icon is scaled down to at most 256 px; a cover keeps its size. */
    public static void loadBitmap(Context context, final String url, final ImageLoadListener listener, final boolean isIcon) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A null or empty URL starts no thread, but the failure is still posted rather than called
        // directly, so the listener runs later on the main thread.
        if (TextUtils.isEmpty(url)) {
            main.post(listener::onFailed);
            return;
        }
        new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream in = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(in);
                if (bitmap != null && isIcon && Math.max(bitmap.getWidth(), bitmap.getHeight()) > 256) {
                    // For example, a 1024x512 icon gives s = 0.25 and is scaled to 256x128: the
                    // longer side becomes 256 and the aspect ratio is kept.
                    float s = 256f / Math.max(bitmap.getWidth(), bitmap.getHeight());
                    bitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * s), (int) (bitmap.getHeight() * s), true);
                }
            } catch (Exception e) {
                // A bad URL or a failed read ends here as null. A stream that cannot be decoded
                // also yields null. Both cases reach onFailed.
                bitmap = null;
            }
            final Bitmap result = bitmap;
            main.post(() -> {
                if (result != null) {
                    listener.onSuccess(result);
                } else {
                    listener.onFailed();
                }
            });
        }, "ad image").start();
    }

    public interface ImageLoadListener {
        void onSuccess(Bitmap bitmap);

        void onFailed();
    }
}
