package com.obrobex.funnyad;

import android.content.Context;
import android.view.View;

import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.listener.ADNativeCardListener;

class ExitCardAds$1 implements ADNativeCardListener {
    ADRequestList requestList;
    ExitCardAds exitCardAds;

    @Override
    public void onAdLoad(final Context context, final View adView) {
        // loadTime marks a loaded ad; it is set back to -1 when a load fails.
        this.exitCardAds.loadTime = System.currentTimeMillis();
        this.exitCardAds.adLoading = false;
        // A null view keeps the previous ad, so the last good ad can still be shown.
        if (adView != null) {
            this.exitCardAds.adView = adView;
        }
        if (this.exitCardAds.updateListener != null) {
            this.exitCardAds.updateListener.onAdViewReady();
        }
    }

    @Override
    public void onAdClick(final Context context) {
        this.exitCardAds.adLoading = false;
        if (requestList != null && requestList.f() != null) {
            requestList.f().onAdClick(context);
        }
    }

    @Override
    public void onAdLoadFailed(final Context context, final ADErrorMessage adErrorMessage) {
        this.exitCardAds.loadTime = -1;
        this.exitCardAds.adLoading = false;
        if (requestList != null && requestList.f() != null) {
            requestList.f().onAdLoadFailed(context, adErrorMessage);
        }
        // Cleared so attachAdView returns false until a new ad loads.
        this.exitCardAds.adView = null;
    }
}
