package com.cylalor.explore.nativeconfig;

import android.widget.RelativeLayout;

/** Handed in by the host for the house-app promo: the listener adds the promo view to the container. */
public interface SelfSpreadNativeConfig {

    SelfSpreadNativeConfigListener getListener();

    interface SelfSpreadNativeConfigListener {
        void addSelfSpreadView(RelativeLayout container);
    }
}
