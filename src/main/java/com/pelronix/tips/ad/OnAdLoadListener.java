package com.pelronix.tips.ad;

/** Told when an ad that was asked for has loaded. */
public interface OnAdLoadListener {
    void onAdLoaded();
}
