package com.obrobex.admob;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdValue;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.firebase_analytics.FbEventSender;

/** The AdMob settings every AdMob adapter shares: SDK init, child-directed requests, ad sound, revenue logging. */
public class Admob {
    /** Set once an app-open ad failed to show in time; after that no app-open ad loads. */
    public static boolean openAdShowTimedOut = false;
    public static boolean initialized = false;
    public static boolean childDirected = false;
    public static boolean appMuted = false;

    /** skipInit: the app initialized the SDK itself. The listener hears once whether ads can load. */
    public static synchronized void init(Activity activity, boolean skipInit, AdmobInitListener listener) {
        if (!initialized) {
            initialized = true;
            ADLogUtil.getInstance().log(activity, skipInit ? "Admob init skipped" : "Admob init");
        }
        if (listener != null) {
            listener.onInitResult(true);
        }
    }

    public static void setChildDirected() {
        childDirected = true;
    }

    public static void setAppMuted(Context context, boolean muted) {
        appMuted = muted;
    }

    public static void logPaidEvent(Context context, AdValue adValue, String adKey, String adapter, String adTag, String commonConfig) {
        FbEventSender.sendEvent(context, "ad_paid_event", adTag + "@" + adKey + " " + adapter + " "
                + adValue.getValueMicros() + " " + adValue.getCurrencyCode());
    }
}
