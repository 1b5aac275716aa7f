/*
 * A lazily created singleton owns one card adapter and one interstitial adapter, so every tips
 * screen shares the same ads. Each adapter keeps at most one MediationAD. A non-null MediationAD
 * means the ad is loaded or loading, so preload starts a new request only after a failure, a
 * destroy or, for the interstitial, a show has cleared it. AdCallbacks remembers the registered
 * activity. Only when that same activity unregisters are both adapters destroyed.
 */
package com.pelronix.tips.ad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.ads.ADRequestList;
import com.obrobex.admob.AdManagerUtil;
import com.obrobex.admob.x.XAdmobData;
import com.obrobex.admob.x.XAdmobInterstitial;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.format.MediationAD;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.ads.listener.ADNativeCardListener;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.config.obj.AdManagerNativeId;
import com.pelronix.tips.util.LogProxy;

import java.util.ArrayList;

/**
 * The tips screens' ads, loaded through the ad mediation framework: a native card under the
 * article and an interstitial when the reader leaves it. They live while the list screen that
 * registered is open.
 */
public class TipAdHelper {

    private static final String CARD_ID = "/6499/tips_card";
    private static final String FULL_ID = "ca-app-pub-0000000000000000/tips_full_";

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

    public class AdCallbacks {
        private Activity host;

        /**
         * Registering replaces any earlier host without releasing its ads.
         */
        public void register(Activity activity) {
            host = activity;
        }

        /** The registered screen closes: its ads are released. */
        public void unregister(Activity activity) {
            // Unregistering a screen other than the current one, such as an older screen after a
            // newer one registered, leaves the ads alone.
            if (host == activity) {
                host = null;
                cardAdAdapter.destroy(activity);
                fullAdAdapter.destroy(activity);
            }
        }
    }

    /**
     * Keeps one card ad. mediationAD is set while the ad loads or is loaded, adView once it has
     * loaded, and pendingListener while a loadAd call waits for it.
     */
    public static class CardAdAdapter {
        private MediationAD mediationAD;
        private View adView;
        /**
         * Only the latest waiting listener is kept. An earlier one is replaced and never hears.
         */
        private OnAdLoadListener pendingListener;

        /** Starts loading a card ad, unless one is loaded or loading. */
        public void preload(Activity activity) {
            if (mediationAD != null) {
                return;
            }
            ADRequestList list = new ADRequestList(new ADNativeCardListener() {
                @Override
                public void onAdLoad(Context context, View view) {
                    adView = view;
                    if (pendingListener != null) {
                        // The field is cleared before the call, so the listener fires once. A
                        // listener that calls loadAd again then finds the view and is not stored a
                        // second time.
                        OnAdLoadListener listener = pendingListener;
                        pendingListener = null;
                        listener.onAdLoaded();
                    }
                }

                @Override
                public void onAdLoadFailed(Context context, ADErrorMessage message) {
                    LogProxy.d("card ad failed " + message);
                    // Clearing mediationAD lets the next preload or loadAd start a new request.
                    // The waiting listener is dropped without being told.
                    mediationAD = null;
                    pendingListener = null;
                }

                @Override
                public void onAdClick(Context context) {
                    LogProxy.d("card ad clicked");
                }
            });
            // Adds the single native card request, under the position name tips_card, to the
            // request list.
            AdManagerUtil.addNative(list, new AdManagerNativeId(CARD_ID), "tips_card", 0, null);
            // mediationAD is set when loading starts, so a second preload made during loading
            // returns early.
            mediationAD = new MediationAD();
            mediationAD.load(activity, list);
        }

        /**
         * Shows a loaded card ad in the card and returns true; otherwise loads one, tells the
         * listener once it has loaded, and returns false.
         */
        public boolean loadAd(Activity activity, CardView cardView, OnAdLoadListener listener) {
            // preload is a no-op once an ad is loaded or loading, so calling it first only starts
            // a request when none exists.
            preload(activity);
            if (adView != null) {
                showAd(activity, cardView);
                return true;
            }
            // The listener is stored only when no view is ready. It is called once from onAdLoad,
            // or dropped on failure or destroy.
            pendingListener = listener;
            return false;
        }

        /**
         * Reuses the one loaded view in whichever card asks for it. A missing view leaves the card
         * as it was.
         */
        public void showAd(Activity activity, CardView cardView) {
            if (adView == null) {
                return;
            }
            // A view can have only one parent, so it is detached from the card that held it
            // before; adding it while still attached would throw.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            cardView.removeAllViews();
            cardView.addView(adView);
        }

        /**
         * Package-private and reached through AdCallbacks.unregister. Clearing all three fields
         * makes the next preload start a fresh request.
         */
        void destroy(Activity activity) {
            if (mediationAD != null) {
                mediationAD.destroy(activity);
            }
            mediationAD = null;
            adView = null;
            pendingListener = null;
        }
    }

    /**
     * Keeps at most one interstitial request. show takes the ad out, so one loaded ad is shown at
     * most once.
     */
    public static class FullAdAdapter {
        private MediationAD mediationAD;

        private InterstitialMediation loadedAd() {
            // The cast relies on the request list holding only the interstitial adapter that
            // preload adds.
            return mediationAD == null ? null : (InterstitialMediation) mediationAD.getMediation();
        }

        public boolean isLoaded() {
            // Both calls read the same field, so having no request at all gives false without an
            // exception.
            return loadedAd() != null && loadedAd().isAdAvailable();
        }

        /** Starts loading an interstitial, unless one is loaded or loading. */
        public void preload(Activity activity) {
            if (mediationAD != null) {
                return;
            }
            ADRequestList list = new ADRequestList(new ADListener() {
                @Override
                public void onAdLoad(Context context, View view) {
                    // Nothing is stored when the ad loads; readiness is checked through isLoaded.
                    LogProxy.d("full ad loaded");
                }

                @Override
                public void onAdLoadFailed(Context context, ADErrorMessage message) {
                    LogProxy.d("full ad failed " + message);
                    // Clearing the request lets the next preload retry.
                    mediationAD = null;
                }

                @Override
                public void onAdClick(Context context) {
                    LogProxy.d("full ad clicked");
                }
            });
            ArrayList<String> ids = new ArrayList<>();
            // The loop builds one id per index, so if NUM_ADS were 3 the list would be FULL_ID
            // followed by 0, 1 and 2.
            for (int i = 0; i < XAdmobData.NUM_ADS; i++) {
                ids.add(FULL_ID + i);
            }
            ADConfig config = new ADConfig("");
            config.getParams().putStringArrayList("id_list", ids);
            config.getParams().putString("ad_position_key", "tips_full");
            // The request names its adapter by class name. The config carries the id list and the
            // position key.
            list.add(new ADRequest(XAdmobInterstitial.class.getName(), "tips_full", config));
            mediationAD = new MediationAD();
            mediationAD.load(activity, list);
        }

        /** Shows the loaded interstitial once; the listener hears whether it was shown. */
        public void show(Activity activity, final OnAdShowListener listener) {
            InterstitialMediation ad = loadedAd();
            // The request is dropped before showing, even when the ad is missing, so the next
            // preload always asks for a new one.
            mediationAD = null;
            if (ad == null) {
                // With no interstitial adapter, the listener hears false at once.
                listener.onAdShow(false);
                return;
            }
            // The mediation's show result is passed straight to the tips listener.
            ad.showAd(activity, new InterstitialMediation.OnAdShowListener() {
                @Override
                public void onShowResult(boolean shown) {
                    listener.onAdShow(shown);
                }
            });
        }

        /**
         * Package-private; called when the registered screen unregisters.
         */
        void destroy(Activity activity) {
            if (mediationAD != null) {
                mediationAD.destroy(activity);
            }
            mediationAD = null;
        }
    }
}
