package com.cylalor.explore.nativeconfig;

import android.view.ViewGroup;

/** Handed in by the host for the ads card: the card puts its ad into the container it is given. */
public interface AdsCardNativeConfig {

    AdsCard getAdsCard();

    interface AdsCard {
        void showAds(ViewGroup container);
    }
}
