package com.pelronix.tips;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** A WebView that, as on a device, throws when it is loaded or resized off the main thread. */
@Implements(WebView.class)
public class MainThreadWebView extends ShadowWebView {
    private static void checkThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("A WebView method was called on thread '" + Thread.currentThread().getName() + "'");
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        checkThread();
        super.loadUrl(url);
    }

    @Implementation
    @Override
    protected void setLayoutParams(ViewGroup.LayoutParams params) {
        checkThread();
        super.setLayoutParams(params);
    }
}
