/*
 * Loads a Smaato banner view for the shared mediation layer. load checks the request, reads
 * publisher_id and space_id from the config params, and calls Smaato.initSdk; only a true init
 * result leads to loadBanner, which creates a SomaBannerView for the stored spaceId. The
 * MediationListener receives onAdLoaded with the view when the SDK reports the banner present. It
 * receives onAdLoadFailed for bad params, an init failure, an SDK failure or an exception, and
 * onAdClicked for clicks. Fields carry state between load, the init callback and later destroy
 * calls on the same instance.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.text.TextUtils;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.log.ADLogUtil;

import net.smaato.ad.api.bannerad.SomaBannerView;
import net.smaato.ad.api.listener.BannerAdListener;

public class SmaatoBanner extends BannerMediation {
    /**
     * The current banner, replaced by each loadBanner call and set to null by destroy.
     */
    SomaBannerView bannerView;
    ADConfig config;

    /**
     * Stays empty until a load passes the id check; getTag builds its key from it.
     */
    String requestedSpaceId = "";
    String publisherId = "";
    String spaceId = "";

    @Override
    public String getTag() {
        return "SmaatoBanner@" + formatKey(requestedSpaceId);
    }

    @Override
    public void destroy(Activity activity) {
        // SDK errors during destroy are printed and swallowed, so teardown does not throw into the
        // caller.
        try {
            if (bannerView != null) {
                bannerView.destroy();
                bannerView = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void load(final Activity activity, ADRequest adRequest, final ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "SmaatoBanner:load");
        // A null listener has nowhere to receive the failure, so it throws; any other missing
        // input is reported through the listener.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoBanner:Please check params is right."));
            return;
        }
        config = adRequest.getConfig();
        // When config.getParams() is null, publisherId and spaceId keep the values from an earlier call on
        // this instance.
        if (config.getParams() != null) {
            publisherId = config.getParams().getString("publisher_id", "");
            spaceId = config.getParams().getString("space_id", "");
        }
        // A key missing from params gives the empty default, so, for example, params with only
        // publisher_id stop here before any SDK call.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoBanner:Please check publisher_id and space_id are right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoBanner:please check publisher_id and space_id"));
            return;
        }
        // Set only after both ids pass the check, so getTag() names the last request that reached init.
        requestedSpaceId = spaceId;
        // The callback may run later. It uses the final activity and listener captured here, but
        // loadBanner reads spaceId from the field when it runs, so a load started on this instance
        // in the meantime changes which space is requested.
        Smaato.initSdk(activity, publisherId, new SmaatoInitListener() {
            @Override
            public void onInitResult(boolean success) {
                if (success) {
                    loadBanner(activity, listener);
                } else {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoBanner:Smaato has not been inited or is initing"));
                    }
                }
            }
        });
    }


    private void loadBanner(final Activity activity, final ADMediation.MediationListener listener) {
        try {
            // The view is passed to the listener only when onBannerAdPresent fires. A view from an
            // earlier load on this instance is destroyed first.
            destroy(activity);
            // Built with the application context and the spaceId stored by the most recent load.
            bannerView = new SomaBannerView(activity.getApplicationContext(), spaceId, new BannerAdListener() {
                @Override
                public void onBannerAdPresent() {
                    if (listener != null) {
                        // The field is read when the callback fires, so the listener gets
                        // whichever banner is current at that moment.
                        listener.onAdLoaded(activity, bannerView);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoBanner:onAdLoaded");
                }

                @Override
                public void onBannerAdFailed(String msg) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoBanner:onAdFailedToLoad," + msg));
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoBanner:onAdFailedToLoad," + msg);
                }

                @Override
                public void onBannerAdClick() {
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoBanner:onBannerAdClick");
                }
            });
        } catch (Throwable e) {
            // Any throwable while the view is created, including an SDK error, becomes a load
            // failure and is logged.
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoBanner:load exception, please check log"));
            }

            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    /**
     * Pause and resume do nothing for this banner.
     */
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
