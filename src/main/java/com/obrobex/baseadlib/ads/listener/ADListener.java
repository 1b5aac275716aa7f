package com.obrobex.baseadlib.ads.listener;

import android.content.Context;
import android.view.View;

import com.obrobex.baseadlib.ads.ADErrorMessage;

/**
 * The caller's listener of an ADRequestList. onAdLoad hands over the loaded ad's view (null for
 * interstitials and videos, which are shown through the loaded mediation); onAdLoadFailed comes
 * once, after the last request of the list failed.
 */
public interface ADListener {
    void onAdLoad(Context context, View view);

    void onAdLoadFailed(Context context, ADErrorMessage message);

    void onAdClick(Context context);

    default void onAdClosed(Context context) {
    }

    default void onRewarded(Context context) {
    }
}
