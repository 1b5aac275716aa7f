package com.pelronix.tips.ad;

/** Told whether an interstitial ad was shown. */
public interface OnAdShowListener {
    void onAdShow(boolean isShow);
}
