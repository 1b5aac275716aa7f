// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.interstitial;

import android.content.Context;

import net.smaato.ad.api.listener.InterstitialAdListener;

import adstandin.AdScreen;

public class SomaInterstitial {
    private final Context context;
    private final String spaceId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public SomaInterstitial(Context context, String spaceId, InterstitialAdListener listener) {
        this.context = context;
        this.spaceId = spaceId;
        this.listener = listener;
    }

    public void requestAd() {
        AdScreen.post(() -> {
            if (listener == null) return;
            if (AdScreen.invalid(spaceId)) {
                listener.onInterstitialFailed("Invalid space id");
            } else {
                loaded = true;
                listener.onInterstitialLoaded();
            }
        });
    }

    /** Opens the blank interstitial page: shown, a tap is a click, dismissing it closes. */
    public void openInterstitialPage() {
        if (!loaded || listener == null) return;
        loaded = false;
        final InterstitialAdListener l = listener;
        AdScreen.show(context, spaceId, l::onInterstitialClicked, l::onInterstitialDismissed);
        l.onInterstitialShown();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
