// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import adstandin.AdScreen;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeListener, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeListener = nativeListener;
        this.adListener = adListener;
    }

    /** A well-formed unit id hands a blank native ad to the native listener; an empty one fails on the ad listener. */
    public void loadAd(AdRequest request) {
        AdScreen.post(() -> {
            if (AdScreen.invalid(adUnitId)) {
                if (adListener != null) adListener.onAdFailedToLoad(LoadAdError.invalidUnit());
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd(adUnitId, adListener));
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeListener, adListener);
        }
    }
}
