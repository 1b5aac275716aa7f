package com.pelronix.tips.ad;

import android.app.Activity;

import androidx.cardview.widget.CardView;

/**
 * The tips screens' ads: a card ad under the article and an interstitial when leaving it.
 * Interim: until the ad mediation framework is in the build no ad loads.
 */
public class TipAdHelper {

    private static TipAdHelper instance;
    private final AdCallbacks adCallbacks = new AdCallbacks();
    private final CardAdAdapter cardAdAdapter = new CardAdAdapter();
    private final FullAdAdapter fullAdAdapter = new FullAdAdapter();

    public static synchronized TipAdHelper getInstance() {
        if (instance == null) {
            instance = new TipAdHelper();
        }
        return instance;
    }

    public AdCallbacks getAdCallbacks() {
        return adCallbacks;
    }

    public CardAdAdapter getCardAdAdapter() {
        return cardAdAdapter;
    }

    public FullAdAdapter getFullAdAdapter() {
        return fullAdAdapter;
    }

    public static class AdCallbacks {
        public void register(Activity activity) {
        }

        public void unregister(Activity activity) {
        }
    }

    public static class CardAdAdapter {
        public void preload(Activity activity) {
        }

        public boolean loadAd(Activity activity, CardView cardView, OnAdLoadListener listener) {
            return false;
        }

        public void showAd(Activity activity, CardView cardView) {
        }
    }

    public static class FullAdAdapter {
        public boolean isLoaded() {
            return false;
        }

        public void preload(Activity activity) {
        }

        public void show(Activity activity, OnAdShowListener listener) {
        }
    }
}
