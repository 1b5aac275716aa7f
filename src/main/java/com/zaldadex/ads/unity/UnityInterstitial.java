package com.zaldadex.ads.unity;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

/**
 * Interstitial adapter. It initializes the SDK, loads the ad unit, and keeps one IUnityAdsListener
 * registered from a successful load until finish or destroy(Activity).
 */
public class UnityInterstitial extends InterstitialMediation {

    ADConfig config;
    String appId;
    String adUnitId = "";
    boolean adForChild;
    /**
     * Created per successful load and unregistered on finish or in destroy(Activity).
     */
    IUnityAdsListener adsListener;
    /**
     * True from a successful load until the ad is shown, finishes, or destroy(Activity) runs.
     */
    boolean adLoaded = false;

    ADMediation.MediationListener listener;

    private void loadAd(final Activity activity) {
        adUnitId = config.getId();

        try {
            UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(String s) {
                    // Load callbacks carry the placement id; a load for another id is ignored
                    // here.
                    if (adUnitId.equals(s)) {
                        // A listener of an earlier load that was neither shown nor finished is
                        // replaced, so each event reaches this adapter once.
                        if (adsListener != null) {
                            UnityAds.removeListener(adsListener);
                        }
                        adsListener = new IUnityAdsListener() {
                            // Registered only after a successful load, so an SDK error here is
                            // logged and not reported as a load failure.
                            @Override
                            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                                ADLogUtil.getInstance().log(activity, "UnityInterstitial:onAdFailedToLoad errorCode:" + s);
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (adUnitId.equals(s)) {
                                    // Cleared before notifying, so isAdAvailable() already returns false when
                                    // listener.onAdClosed runs.
                                    adLoaded = false;

                                    if (listener != null) {
                                        listener.onAdClosed(activity);
                                    }

                                    // Unregistered after finish, so the next load registers a
                                    // fresh listener instead of adding to old ones.
                                    if (adsListener != null) {
                                        UnityAds.removeListener(adsListener);
                                        adsListener = null;
                                    }


                                    ADLogUtil.getInstance().log(activity,  "UnityInterstitial:onUnityAdsFinish");
                                }
                            }

                            @Override
                            public void onUnityAdsReady(String s) {
                                if (adUnitId.equals(s)) {
                                    ADLogUtil.getInstance().log(activity, "UnityInterstitial:onUnityAdsReady");
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                if (adUnitId.equals(s)) {
                                    if (listener != null) {
                                        listener.onAdImpression(activity);
                                    }
                                    ADLogUtil.getInstance().log(activity, "UnityInterstitial:onUnityAdsStart");
                                }
                            }
                        };

                        // Set before registering and notifying, so isAdAvailable() can already return true
                        // when listener.onAdLoaded runs.
                        adLoaded = true;
                        UnityAds.addListener(adsListener);
                        if (null != listener) {
                            // No view is passed for an interstitial.
                            listener.onAdLoaded(activity, null);
                        }

                        ADLogUtil.getInstance().log(activity,  "UnityInterstitial:onAdLoaded");
                    }

                }

                @Override
                public void onUnityAdsFailedToLoad(String s) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("UnityInterstitial:onAdFailedToLoad, errorCode : " + s));
                    }
                    ADLogUtil.getInstance().log(activity, "UnityInterstitial:onAdFailedToLoad errorCode:" + s);
                }
            });
        } catch (Throwable e) {
            // Any throw from UnityAds.load is reported through listener.onAdLoadFailed like a load failure.
            if (null != listener) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("UnityInterstitial:load exception, please check log"));
            }

            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Unregisters the show listener and clears the loaded flag, so isAdAvailable() returns false
        // afterwards.
        if (adsListener != null) {
            UnityAds.removeListener(adsListener);
            adsListener = null;
        }

        adLoaded = false;
    }

    @Override
    public String getTag() {
        return "UnityInterstitial@" + formatKey(adUnitId);
    }

    @Override
    public void load(final Activity activity, ADRequest request, final ADMediation.MediationListener mediationListener) {
        ADLogUtil.getInstance().log(activity, "UnityInterstitial:load");

        // With no listener there is no one to tell, so it throws. Any other missing argument is
        // reported through mediationListener.onAdLoadFailed.
        if (activity == null || request == null || request.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("UnityInterstitial:Please check MediationListener is right.");
            }
            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityInterstitial:Please check params is right."));
            return;
        }

        listener = mediationListener;

        config = request.getConfig();

        // When config.getParams() is null, appId and adForChild keep their previous values. On a fresh
        // instance they are null and false, so the check below throws.
        if (config.getParams() != null) {
            appId = config.getParams().getString("app_id", "");
            adForChild = config.getParams().getBoolean("ad_for_child", false);
            String common_config = config.getParams().getString("common_config", "");
        }

        // A missing or empty app id is thrown rather than reported through the listener.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("UnityInterstitial:Please set app id.");
        }


        Unity.initialize(activity, appId, adForChild, new UnityInitListener() {
            @Override
            public void onInitResult(boolean success, String msg) {
                if (success) {
                    // The ad is requested only after the SDK reports a successful initialization.
                    loadAd(activity);
                } else {
                    if (mediationListener != null) {
                        mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityInterstitial:Unity has not been inited successfully"));
                    }
                }
            }
        });
    }

    @Override
    public boolean isAdAvailable() {

        // Ready only if this adapter loaded the unit and the SDK also reports it ready. An
        // exception counts as not ready.
        try {
            if (adLoaded
                    && UnityAds.isReady(adUnitId)) {
                return true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void showAd(final Activity activity, final OnAdShowListener onAdShowListener) {
        if (activity != null) {
            // The readiness check and the show both run on the main looper, whatever thread calls
            // showAd.
            Handler handler = new Handler(activity.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean shown = false;
                    try {
                        if (isAdAvailable()) {
                            UnityAds.show(activity, adUnitId);
                            // Cleared right after show, so a second showAd call cannot show the same ad
                            // again.
                            adLoaded = false;
                            shown = true;
                        }
                    } catch (Throwable e) {
                        ADLogUtil.getInstance().logThrowable(activity, e);
                    }

                    // The callback runs exactly once per posted run. It gets false when the ad was
                    // not ready or show threw.
                    if (null != onAdShowListener) {
                        onAdShowListener.onShowResult(shown);
                    }
                }
            });
        } else {
            // Without an activity nothing is posted, and the callback gets false at once.
            if (null != onAdShowListener) {
                onAdShowListener.onShowResult(false);
            }
        }
    }
}
