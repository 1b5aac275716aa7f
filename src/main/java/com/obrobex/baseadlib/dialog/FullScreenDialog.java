/*
 * A spinner dialog that fills the screen and cannot be cancelled by the user. show() schedules one
 * main-thread callback after duration ms, and that callback tells the listener only if the dialog
 * is still showing. The listener is read when the delay ends, so it may be set after show().
 */
package com.obrobex.baseadlib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/** A full-screen loading screen shown before an interstitial; after its time it tells its listener. */
public class FullScreenDialog extends Dialog {
    private final long duration;
    private OnLoadingEndListener listener;

    public FullScreenDialog(Context context, long duration) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.duration = duration;
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }

    public void setOnLoadingEndListener(OnLoadingEndListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Each show() call posts its own callback, and dismissing the dialog before the delay ends
        // means the listener is never told.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isShowing() && listener != null) {
                listener.onLoadingEnd();
            }
        }, duration);
    }

    public interface OnLoadingEndListener {
        void onLoadingEnd();
    }
}
