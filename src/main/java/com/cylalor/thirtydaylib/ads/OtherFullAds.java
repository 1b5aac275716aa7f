/*
 * Loads a full-screen ad with the "other_full" requests and shows it once loaded. A new showAd
 * destroys the previous ad first. The listener gets false if ads are removed, the load fails, the
 * activity is finishing or no ad is available; otherwise it gets the shown result.
 */
package com.cylalor.thirtydaylib.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cylalor.thirtydaylib.utils.AdUtils;
import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.format.MediationAD;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

/**
 * A full-screen ad that a screen shows as it opens: showAd loads the requests and shows the ad
 * as soon as it has loaded. The listener (may be null) hears once whether an ad was shown.
 */
public class OtherFullAds {
    private static OtherFullAds instance;
    private MediationAD mediationAD;

    public static synchronized OtherFullAds getInstance() {
        if (instance == null) {
            instance = new OtherFullAds();
        }
        return instance;
    }

    /**
     * Subclasses can override this to change the requests.
     */
    protected ADRequestList addRequests(ADRequestList list) {
        return AdUtils.addFullRequests(list, "other_full");
    }

    public void showAd(final Activity activity, final String tag, final InterstitialMediation.OnAdShowListener listener) {
        if (AdUtils.isAdsRemoved(activity)) {
            report(listener, false);
            return;
        }
        // Only one ad is kept in flight, so an older pending or shown ad is released first.
        if (mediationAD != null) {
            mediationAD.destroy(activity);
        }
        // Callbacks use this local ad, so they act on their own load even after mediationAD is
        // replaced.
        final MediationAD ad = new MediationAD();
        mediationAD = ad;
        ad.load(activity, addRequests(new ADRequestList(new ADListener() {
            @Override
            public void onAdLoad(Context context, View view) {
                // The cast assumes the loaded mediation is interstitial.
                InterstitialMediation full = (InterstitialMediation) ad.getMediation();
                // A finishing activity cannot host the ad, so the result is reported as not shown.
                if (activity.isFinishing() || !full.isAdAvailable()) {
                    report(listener, false);
                    return;
                }
                full.showAd(activity, new InterstitialMediation.OnAdShowListener() {
                    @Override
                    public void onShowResult(boolean shown) {
                        ADLogUtil.getInstance().log(activity, tag + " shown: " + shown);
                        report(listener, shown);
                    }
                });
            }

            @Override
            public void onAdLoadFailed(Context context, ADErrorMessage message) {
                report(listener, false);
            }

            @Override
            public void onAdClick(Context context) {
            }

            @Override
            public void onAdClosed(Context context) {
                // The ad is released once closed; mediationAD still refers to it until the next
                // showAd.
                ad.destroy(activity);
            }
        })));
    }

    private static void report(InterstitialMediation.OnAdShowListener listener, boolean shown) {
        if (listener != null) {
            listener.onShowResult(shown);
        }
    }
}
