package com.zaldadex.ads.unity;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

/**
 * Video adapter. It initializes the SDK, loads the ad unit, and keeps one IUnityAdsListener
 * registered from a successful load until finish or destroy(Activity).
 */
public class UnityVideo extends VideoMediation {
    ADConfig config;
    String appId;
    String adUnitId = "";
    boolean adForChild;
    /**
     * Created per successful load and unregistered on finish or in destroy(Activity).
     */
    IUnityAdsListener adsListener;
    /**
     * True from a successful load until show(Activity) schedules playback or playback finishes.
     */
    boolean adLoaded = false;

    ADMediation.MediationListener listener;

    private void loadAd(final Activity activity) {
        try {
            adUnitId = config.getId();
            UnityAds.load(adUnitId, new IUnityAdsLoadListener() {
                @Override
                public void onUnityAdsAdLoaded(final String s) {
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
                                ADLogUtil.getInstance().log(activity, "UnityVideo:onAdFailedToLoad errorCode:" + s);
                            }

                            @Override
                            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                                if (adUnitId.equals(s)) {
                                    // Cleared before notifying, so isLoaded() returns false from here on.
                                    adLoaded = false;

                                    // listener.onRewarded runs only for COMPLETED, not for SKIPPED or
                                    // ERROR. listener.onAdClosed follows in every case.
                                    if (finishState.equals(UnityAds.FinishState.COMPLETED)) {
                                        if (listener != null) {
                                            listener.onRewarded(activity);
                                        }
                                    }

                                    if (listener != null) {
                                        listener.onAdClosed(activity);
                                    }

                                    // Unregistered after finish, so the next load registers a
                                    // fresh listener instead of adding to old ones.
                                    if (adsListener != null) {
                                        UnityAds.removeListener(adsListener);
                                        adsListener = null;
                                    }

                                    ADLogUtil.getInstance().log(activity,  "UnityVideo:onUnityAdsFinish");
                                }
                            }

                            @Override
                            public void onUnityAdsReady(String s) {
                                if (adUnitId.equals(s)) {
                                    ADLogUtil.getInstance().log(activity,  "UnityVideo:onUnityAdsReady");
                                }
                            }

                            @Override
                            public void onUnityAdsStart(String s) {
                                if (adUnitId.equals(s)) {
                                    if (listener != null) {
                                        listener.onAdImpression(activity);
                                    }
                                    ADLogUtil.getInstance().log(activity,  "UnityVideo:onUnityAdsStart");
                                }
                            }
                        };

                        // Set before registering and notifying, so isLoaded() can already return true
                        // when listener.onAdLoaded runs.
                        adLoaded = true;
                        UnityAds.addListener(adsListener);
                        if (null != listener) {
                            listener.onAdLoaded(activity, null);
                        }

                        ADLogUtil.getInstance().log(activity,  "UnityVideo:onAdLoaded");
                    }
                }

                @Override
                public void onUnityAdsFailedToLoad(String s) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("UnityVideo:onAdFailedToLoad, errorCode : " + s));
                    }
                    ADLogUtil.getInstance().log(activity,  "UnityVideo:onAdFailedToLoad errorCode:" + s);
                }
            });
        } catch (Throwable e) {
            // Any throw from UnityAds.load is reported through listener.onAdLoadFailed like a load failure.
            if (null != listener) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("UnityVideo:load exception, please check log"));
            }

            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    @Override
    public void destroy(Activity activity) {
        // Only the show listener is removed; adLoaded keeps its value.
        if (adsListener != null) {
            UnityAds.removeListener(adsListener);
            adsListener = null;
        }
    }

    @Override
    public String getTag() {
        return "UnityVideo@" + formatKey(adUnitId);
    }

    @Override
    public void load(final Activity activity, ADRequest request, final ADMediation.MediationListener mediationListener) {
        ADLogUtil.getInstance().log(activity,  "UnityVideo:load");

        // With no listener there is no one to tell, so it throws. Any other missing argument is
        // reported through mediationListener.onAdLoadFailed.
        if (activity == null || request == null || request.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("UnityVideo:Please check MediationListener is right.");
            }
            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityVideo:Please check params is right."));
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
            throw new IllegalArgumentException("UnityVideo:Please set app id.");
        }

        Unity.initialize(activity, appId, adForChild, new UnityInitListener() {
            @Override
            public void onInitResult(boolean success, String msg) {
                if (success) {
                    loadAd(activity);
                } else {
                    if (mediationListener != null) {
                        mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityVideo:Unity has not been inited successfully"));
                    }
                }
            }
        });
    }

    @Override
    public boolean isLoaded() {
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
    public void resume(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public boolean show(final Activity activity) {

        try {
            // The readiness check runs on the calling thread, and only the show is posted to the
            // main looper. True therefore means a show was queued, not that it ran.
            if (isLoaded()) {

                Handler handler = new Handler(activity.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        UnityAds.show(activity, adUnitId);
                    }
                });

                // Cleared before the posted show runs, so a second call in between returns false.
                adLoaded = false;
                return true;
            }
        } catch (Throwable e) {
            ADLogUtil.getInstance().logThrowable(activity, e);
        }

        return false;
    }
}
