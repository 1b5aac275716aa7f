package com.obrobex.funnyad;

import android.app.Activity;
import android.view.View;

class ExitCardAds$QuitConfirmAdsDialog$1 implements ExitCardAds.UpdateAdViewListener {
    Activity activity;
    ExitCardAds.QuitConfirmAdsDialog dialog;

    @Override
    public void onAdViewReady() {
        try {
            // All three views must exist; otherwise the ad stays unattached and loading stays
            // visible. Any errors are swallowed.
            if (dialog.cardView != null && dialog.loadingView != null && dialog.adContainer != null) {
                dialog.cardView.setVisibility(View.VISIBLE);
                dialog.loadingView.setVisibility(View.GONE);
                ExitCardAds.getInstance().attachAdView(activity, dialog.adContainer);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
