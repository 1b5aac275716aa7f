/*
 * Loads an adaptive AdMob banner for one position key by walking a short waterfall of ad unit ids.
 * load reads the request params, requires exactly XAdmobData.NUM_ADS distinct ids, picks the ids
 * of the stored group and starts SDK init. On success, loadAt tries the picked ids in order on the
 * UI thread. Each AdView failure is reported to the GroupUpdater and moves on to the next id, and
 * only the last id's failure reaches the mediation listener. destroy tears down the current view
 * and sets a flag that stops further loads, while onPause and onResume forward to the current
 * view.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.obrobex.admob.Admob;
import com.obrobex.admob.AdmobInitListener;
import com.obrobex.baseadlib.Promoter;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.List;

public class XAdmobBanner extends BannerMediation {
    /**
     * The view for the id being tried. It is replaced at each step of the waterfall and handed to
     * the listener once loaded.
     */
    AdView adView;

    boolean forChild;
    boolean skipInit;

    ADConfig config;
    /**
     * Read from the common_config param and only passed on to Admob.logPaidEvent.
     */
    String commonConfig;

    ADMediation.MediationListener listener;

    String positionKey = "";

    /**
     * adIds is the full list from the request. selectedIds is the subset XAdmobData picks for this
     * round, in load order.
     */
    ArrayList<String> adIds, selectedIds;

    String currentKey = "";

    /**
     * Set by destroy and checked before each new load, so no further view is started after
     * teardown.
     */
    boolean destroyed = false;

    /**
     * Created in load for each request and fed the result of every id attempt.
     */
    GroupUpdater groupUpdater;

    /**
     * Null is ignored, so this can run before any view exists.
     */
    final void destroyAdView(AdView adView) {
        if (adView != null) {
            adView.setAdListener(null);
            adView.destroy();
        }
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive size call. For example, 1080 px
     * at density 2.625 gives 411 dp after truncation.
     */
    private AdSize createAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }


    /**
     * Tries selectedIds[index]. On failure the listener destroys the view and calls this again
     * with index+1, so ids load one after another, never in parallel. An index past the list
     * reports a group index error.
     */
    final void loadAt(final Activity activity, final int index) {
        if (selectedIds != null && index < selectedIds.size()) {
            final String id = selectedIds.get(index);
            try {
                // Unmutes the app for the SDK only when neither Promoter nor VoiceUtils reports
                // mute. Otherwise the muted state is left unchanged.
                if (!Promoter.isMute(activity) && !VoiceUtils.isMute(activity)) {
                    Admob.setAppMuted(activity, false);
                }

                adView = new AdView(activity.getApplicationContext());
                if (Promoter.debug) {
                    Log.e("ad_log", "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + "#" + id);
                }

                adView.setAdUnitId(id);
                AdSize adSize = createAdSize(activity);
                adView.setAdSize(adSize);

                AdRequest.Builder builder = new AdRequest.Builder();
                // Non-personalized consent adds the npa=1 network extra for the AdMob adapter.
                if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                    Bundle extras = new Bundle();
                    extras.putString("npa", "1");
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                }
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);

                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + ":onAdLoaded");

                        // Runs before the listener check, so group data is still updated after
                        // destroy has cleared the listener.
                        groupUpdater.onAdLoaded(activity, id);

                        if (adView != null && listener != null) {
                            ADLogUtil.getInstance().log(activity, "XAdmobBanner:onAdLoaded");
                            listener.onAdLoaded(activity, adView);
                            // Attached only once the ad has loaded and a listener is present. It
                            // passes the mediation adapter class name, or an empty string without
                            // response info, as the response id argument.
                            adView.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    String responseId = "";
                                    ResponseInfo responseInfo = adView.getResponseInfo();
                                    if (responseInfo != null) {
                                        responseId = adView.getResponseInfo().getMediationAdapterClassName();
                                    }
                                    Admob.logPaidEvent(activity, adValue, currentKey, responseId, "XAdmobBanner", commonConfig);
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + " onAdImpression");
                        if (listener != null) {
                            listener.onAdImpression(activity);
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + " onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());

                        groupUpdater.onAdFailed(activity, id);

                        // Only the last selected id's failure reaches the listener. Earlier
                        // failures are silent and move on to the next id.
                        if (index == selectedIds.size() - 1) {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobBanner:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                            }
                        } else {
                            destroyAdView(adView);
                            // Stops the waterfall if destroy ran while this request was in flight.
                            if (!destroyed) {
                                loadAt(activity, index + 1);
                            }
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + " onAdOpened");
                        if (listener != null) {
                            listener.onAdClicked(activity);
                        }
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + " onAdClicked");
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        ADLogUtil.getInstance().log(activity, "XAdmobBanner:" + positionKey + "#" + adIds.indexOf(id) + " onAdClosed");
                    }

                });
            } catch (Throwable e) {
                // Any exception while setting up the view counts as a failure of this id and ends
                // the waterfall at once, even if later ids remain.
                groupUpdater.onAdFailed(activity, id);
                if (listener != null) {
                    listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobBanner:load exception, please check log"));
                }
                ADLogUtil.getInstance().logThrowable(activity, e);
            }

        } else {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobBanner:Group index error."));
            }
        }
    }

    @Override
    public void destroy(Activity activity) {
        destroyAdView(adView);
        listener = null;
        destroyed = true;
        ADLogUtil.getInstance().log(activity, "XAdmobBanner:destroy");
    }

    @Override
    public String getTag() {
        return "XAdmobBanner@" + formatKey(currentKey);
    }

    @Override
    public void load(final Activity activity, ADRequest request, ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "XAdmobBanner:load");
        // A null listener cannot receive the error, so that case throws instead. Other bad input
        // is reported through the listener and stops here.
        if (activity == null || request == null || request.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("XAdmobBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobBanner:Please check params is right."));
            return;
        }
        this.listener = listener;
        this.config = request.getConfig();
        // Missing booleans read as false and missing strings as empty. A missing id_list leaves
        // adIds null and fails the size check below.
        if (this.config.getParams() != null) {
            forChild = this.config.getParams().getBoolean("ad_for_child");
            this.commonConfig = this.config.getParams().getString("common_config", "");
            skipInit = this.config.getParams().getBoolean("skip_init");
            positionKey = this.config.getParams().getString("ad_position_key", "");
            adIds = this.config.getParams().getStringArrayList("id_list");
        }
        // The position key names the stored group and last id, so an empty one is rejected by
        // exception rather than through the listener.
        this.currentKey = this.positionKey;
        if (TextUtils.isEmpty(this.currentKey)) {
            throw new IllegalArgumentException("XAdmobBanner:Please check ad_position_key is right.");
        }

        // With NUM_ADS at 10, any other count, including a null list, is rejected.
        if (adIds == null || adIds.size() != XAdmobData.NUM_ADS) {
            throw new IllegalArgumentException("XAdmobBanner:Please check ad id is right.");
        }

        //检查是否有重复id
        List<String> checkList = new ArrayList<>();
        // Duplicates would make the indexOf-based ranking in GroupUpdater and the log indexes
        // ambiguous, so the first repeat throws.
        for (String id : adIds) {
            if (checkList.contains(id)) {
                throw new IllegalArgumentException("XAdmobBanner:Request id list has same id.");
            }

            checkList.add(id);
        }
        checkList.clear();

        //选出相应组的id集合
        selectedIds = XAdmobData.selectGroups(activity, positionKey, adIds);

        // A fresh GroupUpdater per load confines its once-only group update to this request's
        // round.
        groupUpdater = new GroupUpdater(adIds, selectedIds, positionKey);

        // Only a true ad_for_child changes the SDK setting. False leaves it as it was.
        if (forChild) {
            Admob.setChildDirected();
        }


        // 初始化admob sdk
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(boolean success) {
                // Loading and listener calls are posted to the UI thread, where the AdView is
                // built.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // After destroy nothing is loaded, and the cleared listener hears nothing.
                        if (success) {
                            if (!destroyed) {
                                loadAt(activity, 0);
                            }
                        } else {
                            if (XAdmobBanner.this.listener != null) {
                                XAdmobBanner.this.listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobBanner:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });


            }
        });

    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
    }
}
