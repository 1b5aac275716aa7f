// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads;

import android.app.Activity;

import adstandin.AdScreen;

/** What the full-screen ads share: show opens a blank ad; shown and impression, a tap clicks, dismissing closes. */
public abstract class FullScreenAd {
    protected final String adUnitId;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    /** Called before the close is reported (a rewarded ad grants its reward here). */
    protected void beforeClose() {
    }

    protected void showAd(Activity activity) {
        final FullScreenContentCallback cb = callback;
        if (shown) {
            if (cb != null) {
                cb.onAdFailedToShowFullScreenContent(new AdError(3, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        AdScreen.show(activity, adUnitId, () -> {
            if (cb != null) cb.onAdClicked();
        }, () -> {
            beforeClose();
            if (cb != null) cb.onAdDismissedFullScreenContent();
        });
        if (cb != null) {
            cb.onAdShowedFullScreenContent();
            cb.onAdImpression();
        }
        if (paidListener != null) {
            paidListener.onPaidEvent(new AdValue(0, "USD"));
        }
    }
}
