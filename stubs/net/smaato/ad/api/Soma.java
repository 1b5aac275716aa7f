// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api;

import android.content.Context;

import net.smaato.ad.api.listener.InitResultListener;

import adstandin.AdScreen;

public class Soma {
    private static boolean gdpr;

    public static void initSomaSdk(Context context, String publisherId, InitResultListener listener) {
        AdScreen.post(() -> {
            if (AdScreen.invalid(publisherId)) {
                listener.onInitFailed("Invalid publisher id");
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public static void enableGDPR(boolean enable) {
        gdpr = enable;
    }

    public static boolean isGDPREnabled() {
        return gdpr;
    }
}
