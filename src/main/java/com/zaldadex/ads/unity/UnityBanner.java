/*
 * Runs a mediation banner request through Unity Ads. load checks its arguments, reads app_id and
 * ad_for_child from the config params, and calls Unity.initialize. On success, loadBanner builds a
 * dynamically sized BannerView for the config id and forwards its load result to the mediation
 * listener. The listener, config and ad unit id are fields that load sets and that loadBanner and
 * getTag read later, so load must run first. destroy releases the view kept from a successful
 * load.
 */
package com.zaldadex.ads.unity;

import android.app.Activity;
import android.text.TextUtils;

import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

public class UnityBanner extends BannerMediation {

    /**
     * Holds the view from the latest load that succeeded while a listener was set; it is null
     * before that and after destroy.
     */
    BannerView bannerView;
    ADConfig config;
    String appId;
    /**
     * Stays empty until loadBanner reads config.getId(), so a getTag call before any load formats
     * an empty id.
     */
    String adUnitId = "";
    boolean adForChild;

    /**
     * Set by load. The SDK callbacks read it when they fire, so they reach whichever listener the
     * latest load stored.
     */
    ADMediation.MediationListener listener;

    private void loadBanner(final Activity activity) {
        try {
            adUnitId = config.getId();
            // A local view: the field is set only in onBannerLoaded, so a view that fails or is
            // still loading is never kept for destroy(Activity) to destroy.
            BannerView bannerView = new BannerView(activity, adUnitId, UnityBannerSize.getDynamicSize(activity));
            bannerView.setListener(new BannerView.IListener() {
                @Override
                public void onBannerClick(BannerView bannerView) {
                    ADLogUtil.getInstance().log(activity, "UnityBanner:onBannerClick");
                }

                @Override
                public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo bannerErrorInfo) {

                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("UnityBanner:onBannerFailedToLoad:" + bannerErrorInfo.errorCode + " -> " + bannerErrorInfo.errorMessage));
                    }
                    ADLogUtil.getInstance().log(activity, "UnityBanner:onBannerFailedToLoad:" + bannerErrorInfo.errorCode + " -> " + bannerErrorInfo.errorMessage);
                }

                @Override
                public void onBannerLeftApplication(BannerView bannerView) {

                    ADLogUtil.getInstance().log(activity, "UnityBanner:onBannerLeftApplication");
                }

                @Override
                public void onBannerLoaded(BannerView bannerView) {
                    if (null != listener) {
                        // The view is stored before onAdLoaded, so destroy can release it even
                        // when the listener calls destroy from inside onAdLoaded.
                        UnityBanner.this.bannerView = bannerView;
                        listener.onAdLoaded(activity, bannerView);
                    }

                    ADLogUtil.getInstance().log(activity, "UnityBanner:onBannerLoaded");
                }
            });
            // The outcome is reported only through the listener set above.
            bannerView.load();


        } catch (Throwable e) {
            // Any throw while building or loading the view becomes a generic failure, and the
            // details go only to the log.
            if (null != listener) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("UnityBanner:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, e);
        }

    }


    @Override
    public void destroy(Activity activity) {
        if (bannerView != null) {
            // The listener is detached first, so no late callback from the destroyed view reaches
            // the mediation listener.
            bannerView.setListener(null);
            bannerView.destroy();
            bannerView = null;
        }
    }

    @Override
    public String getTag() {
        return "UnityBanner@" + formatKey(adUnitId);
    }

    @Override
    public void load(final Activity activity, ADRequest request, final ADMediation.MediationListener mediationListener) {
        ADLogUtil.getInstance().log(activity, "UnityBanner:load");

        // With no listener there is no one to tell, so it throws. Any other missing argument is
        // reported through mediationListener.onAdLoadFailed.
        if (activity == null || request == null || request.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("UnityBanner:Please check MediationListener is right.");
            }
            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityBanner:Please check params is right."));
            return;
        }

        this.listener = mediationListener;
        config = request.getConfig();

        // When config.getParams() is null, appId and adForChild keep their previous values. On a fresh
        // instance they are null and false, so the check below throws.
        if (config.getParams() != null) {
            appId = config.getParams().getString("app_id", "");
            String common_config = config.getParams().getString("common_config", "");
            adForChild = config.getParams().getBoolean("ad_for_child", false);
        }

        // isEmpty is true for both null and an empty string, and a missing app id throws instead
        // of reaching the listener.
        if (TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("UnityBanner:Please set app id.");
        }

        // If the SDK is already initialized, this callback, and with it loadBanner, runs before
        // initialize returns.
        Unity.initialize(activity, appId, adForChild, new UnityInitListener() {
            @Override
            public void onInitResult(boolean success, String msg) {
                if (success) {
                    loadBanner(activity);
                } else {
                    if (mediationListener != null) {
                        mediationListener.onAdLoadFailed(activity, new ADErrorMessage("UnityBanner:Unity has not been inited successfully"));
                    }
                }
            }
        });

    }

    /**
     * The banner needs no work on pause or resume.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
