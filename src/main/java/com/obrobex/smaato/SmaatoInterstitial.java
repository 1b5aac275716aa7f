/*
 * Loads and shows a Smaato full-screen interstitial for the mediation layer. load checks the
 * request and ids and calls Smaato.initSdk; on success, loadInterstitial builds a SomaInterstitial
 * and requests an ad. The SDK listener sets isLoaded when an ad arrives and forwards load,
 * failure, click and dismiss events to the MediationListener. Loading and display are separate
 * steps: the caller checks isAdAvailable and then calls showAd. showAd opens the page only when an
 * ad has loaded and reports the outcome through OnAdShowListener.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

import net.smaato.ad.api.interstitial.SomaInterstitial;
import net.smaato.ad.api.listener.InterstitialAdListener;

public class SmaatoInterstitial extends InterstitialMediation {
    /**
     * Set by loadInterstitial and cleared by destroy; isAdAvailable needs it to be non-null.
     */
    SomaInterstitial interstitial;
    /**
     * False from each new request until the SDK reports a loaded ad.
     */
    boolean isLoaded = false;
    ADConfig config;

    String requestedSpaceId = "";
    String publisherId = "";
    String spaceId = "";

    @Override
    public String getTag() {
        return "SmaatoInterstitial@" + formatKey(requestedSpaceId);
    }

    @Override
    public void destroy(Activity activity) {
        // An SDK error during destroy is printed and not rethrown.
        try {
            if (interstitial != null) {
                interstitial.destroy();
                interstitial = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void load(final Activity activity, ADRequest adRequest, final ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:load");
        // A null listener throws because there is nowhere to report; other missing inputs fail
        // through the listener.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoInterstitial:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoInterstitial:Please check params is right."));
            return;
        }
        config = adRequest.getConfig();
        // When config.getParams() is null, the ids from an earlier call on this instance are kept.
        if (config.getParams() != null) {
            publisherId = config.getParams().getString("publisher_id", "");
            spaceId = config.getParams().getString("space_id", "");
        }
        // Absent keys fall back to the empty default, so a missing id stops the load here with
        // onAdLoadFailed.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoInterstitial:Please check publisher_id and space_id are right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoInterstitial:please check publisher_id and space_id"));
            return;
        }
        // Set only after both ids pass the check, so getTag() names the last request that reached init.
        requestedSpaceId = spaceId;
        // The callback captures the final activity and listener; loadInterstitial reads spaceId
        // from the field when it runs.
        Smaato.initSdk(activity, publisherId, new SmaatoInitListener() {
            @Override
            public void onInitResult(boolean success) {
                if (success) {
                    loadInterstitial(activity, listener);
                } else {
                    // Also reached while another initialization is still running, because initSdk
                    // answers false in that case.
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoInterstitial:Smaato has not been inited or is initing"));

                    }
                }
            }
        });
    }

    private void loadInterstitial(final Activity activity, final ADMediation.MediationListener listener) {
        try {
            // Each call replaces the field with a new object; the callbacks below report to the
            // activity and listener of this load.
            interstitial = new SomaInterstitial(activity.getApplicationContext(), spaceId, new InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded() {
                    ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:onInterstitialLoaded");

                    // Set true only here. isAdAvailable() reads it to decide whether showAd() may open the page.
                    isLoaded = true;
                    if (listener != null) {
                        // No view is passed because the interstitial is shown later through showAd().
                        listener.onAdLoaded(activity, null);
                    }
                }

                @Override
                public void onInterstitialFailed(String msg) {
                    ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:onFailedToLoadAd:" + msg);
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoInterstitial:onFailedToLoadAd:" + msg));
                    }
                }

                // Display is only logged; no listener event is sent for it.
                @Override
                public void onInterstitialShown() {
                    ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:onInterstitialShown");

                }

                @Override
                public void onInterstitialClicked() {
                    ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:onInterstitialClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onInterstitialDismissed() {
                    ADLogUtil.getInstance().log(activity, "SmaatoInterstitial:onInterstitialDismissed");
                    if (listener != null) {
                        listener.onAdClosed(activity);
                    }
                }
            });

            // Cleared after construction and before requestAd, so a flag left by an earlier ad
            // cannot make the new object look ready.
            isLoaded = false;
            interstitial.requestAd();

        } catch (Throwable e) {
            // Errors during construction or the request are logged and turned into a load failure.
            ADLogUtil.getInstance().logThrowable(activity, e);
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoInterstitial:load exception, please check log"));
            }
        }
    }

    @Override
    public boolean isAdAvailable() {
        try {
            return interstitial != null && isLoaded;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    @Override
    public void showAd(Activity activity, InterstitialMediation.OnAdShowListener onAdShowListener) {
        // Stays false unless openInterstitialPage returns without throwing; for example, with
        // isLoaded false the page is not opened and the listener receives false.
        boolean isReadyToShow = false;
        try {
            if (isAdAvailable()) {
                interstitial.openInterstitialPage();
                isReadyToShow = true;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Reached on every path, including after an exception, so a non-null show listener always
        // gets a result.
        if (onAdShowListener != null) {
            onAdShowListener.onShowResult(isReadyToShow);
        }
    }
}
