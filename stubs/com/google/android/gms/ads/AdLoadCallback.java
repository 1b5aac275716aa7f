// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads;

import adstandin.AdScreen;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Delivers a blank ad for a well-formed unit id, else the invalid-request error, later on the main thread. */
    public static <T> void deliver(String unitId, AdLoadCallback<T> callback, T ad) {
        AdScreen.post(() -> {
            if (AdScreen.invalid(unitId)) {
                callback.onAdFailedToLoad(LoadAdError.invalidUnit());
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
