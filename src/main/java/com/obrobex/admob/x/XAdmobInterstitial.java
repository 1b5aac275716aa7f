/*
 * Loads and shows an AdMob interstitial by trying a list of ad unit ids in turn, moving to the
 * next id whenever one fails to load. load checks the request params, gets a try order from
 * XAdmobData.selectGroups and builds a GroupUpdater. It then initializes Admob and, on the UI
 * thread, starts loadAd at index 0. Each load result goes to the GroupUpdater and the mediation
 * listener, and the loaded ad is kept in interstitialAd for isAdAvailable and showAd, which may
 * first show a loading dialog. The muted flag set while loading decides whether the VoiceUtils
 * calls run around showing, and destroy stops further fallback loads.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.obrobex.admob.Admob;
import com.obrobex.admob.AdmobInitListener;
import com.obrobex.baseadlib.Promoter;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.dialog.FullScreenDialog;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.VoiceUtils;

import java.util.ArrayList;

public class XAdmobInterstitial extends InterstitialMediation {

    /**
     * Set in onAdLoaded and set back to null when the ad is dismissed; isAdAvailable and showNow
     * both read it.
     */
    InterstitialAd interstitialAd;
    /**
     * Set in load and null-checked at every use, so callbacks that arrive before load or without a
     * listener are dropped.
     */
    ADMediation.MediationListener mediationListener;
    ADConfig config;
    boolean adForChild, skipInit;
    /**
     * positionKey comes from the "ad_position_key" param, and load copies it into adPosition,
     * which is used for paid-event logging and getTag.
     */
    String positionKey = "", adPosition = "", commonConfig;
    /**
     * idList is the configured order and is used only to log an id's configured position.
     * sortedIds is the order in which loadAd tries the ids.
     */
    ArrayList<String> idList, sortedIds;
    /**
     * Built in load from both lists and told about each id's load success or failure.
     */
    GroupUpdater groupUpdater;
    /**
     * Holds the dialog created in showAd. It is null when createLoadingDialog returned none, and
     * after destroy.
     */
    FullScreenDialog loadingDialog = null;
    /**
     * Recomputed at the start of every loadAd, so it reflects the mute state at load time, not at
     * show time.
     */
    boolean muted = false;
    /**
     * Set only by destroy and never set back, so once destroyed this instance starts no more
     * fallback loads.
     */
    boolean destroyed = false;

    /**
     * Removes the full-screen callback so that the ad no longer calls into this object. A null ad
     * is ignored.
     */
    final void clearAdCallback(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
        }
    }

    /**
     * Exceptions from dismiss are printed and swallowed, so the error paths that call this cannot
     * throw a second time.
     */
    private void dismissDialog(){
        try {
            if (loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tries sortedIds at index and, on failure, calls itself with index + 1 until the last index
     * is reached. For example, with three ids where index 0 and index 1 fail, only index 2's
     * failure reaches the listener. If sortedIds is missing or the index is out of range, the
     * failure is reported at once.
     */
    final void loadAd(final Activity activity, final int index) {
        if (sortedIds == null || index >= sortedIds.size()) {
            if (mediationListener != null) {
                mediationListener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobInterstitial:Group index error."));
            }
            return;
        }

        // Read outside the try so the catch block can report this id to the group updater.
        final String id = sortedIds.get(index);
        try {
            if(Promoter.debug) {
                Log.e("ad_log", "XAdmobInterstitial:" + positionKey + "#" + idList.indexOf(id) + ":id " + id);
            }
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            ConsentStatus consentStatus = ServerData.getConsentStatus(activity);
            // With non-personalized consent, the request carries "npa" = "1" in the AdMob network
            // extras, which asks for non-personalized ads.
            if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            // Mute is set if either Promoter or VoiceUtils reports it, and the result is passed to
            // Admob.setAppMuted before the request.
            muted = false;
            if (Promoter.isMute(activity) || VoiceUtils.isMute(activity)) {
                muted = true;
            }
            Admob.setAppMuted(activity, muted);

            // Request the interstitial ad for this id.
            InterstitialAd.load(activity.getApplicationContext(), id,
                    adRequestBuilder.build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                            super.onAdLoaded(ad);
                            ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:" + positionKey + "#" + idList.indexOf(id) + ":onAdLoaded");

                            // The group updater hears of the success before the ad is stored and
                            // the listener is told.
                            groupUpdater.onAdLoaded(activity, id);
                            interstitialAd = ad;
                            if (interstitialAd != null && mediationListener != null) {
                                ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdLoaded");
                                mediationListener.onAdLoaded(activity, null);
                                // Each paid event is logged with the adapter class name from the
                                // response info, or an empty string when the response info is
                                // null.
                                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        Admob.logPaidEvent(activity,adValue,adPosition,interstitialAd.getResponseInfo()!=null?interstitialAd.getResponseInfo().getMediationAdapterClassName():"","XAdmobInterstitial",commonConfig);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:" + positionKey + "#" + idList.indexOf(id) + " onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
                            groupUpdater.onAdFailed(activity, id);
                            // Only a failure at the last index reaches the mediation listener.
                            // Earlier failures go to the group updater and the chain moves on.
                            if (index == sortedIds.size() - 1) {
                                if (mediationListener != null) {
                                    mediationListener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobInterstitial:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                                }
                            } else {
                                // Detaches the callback of any ad still held from an earlier load
                                // before trying the next id.
                                clearAdCallback(interstitialAd);
                                // destroyed is set by destroy(Activity) and stops the chain from
                                // starting further loads after destroy. A load already in flight
                                // still completes.
                                if (!destroyed) {
                                    loadAd(activity, index + 1);
                                }
                            }
                        }
                    });
        } catch (Throwable e) {
            // Any throw while building or sending the request ends the chain here, with no
            // fallback to later ids.
            groupUpdater.onAdFailed(activity, id);
            if (mediationListener != null) {
                mediationListener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobInterstitial:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    /**
     * True from onAdLoaded until the ad is dismissed. It is not cleared when showing fails.
     */
    @Override
    public synchronized boolean isAdAvailable() {
        return interstitialAd != null;
    }

    @Override
    public synchronized void showAd(Activity activity, OnAdShowListener onAdShowListener) {
        try {
            // When createLoadingDialog returns a dialog, showing waits until the dialog's end listener fires.
            // Otherwise the ad is shown at once.
            loadingDialog = createLoadingDialog(activity, positionKey, "admob_i_loading_time", commonConfig);
            if (loadingDialog != null) {
                loadingDialog.setOnLoadingEndListener(new FullScreenDialog.OnLoadingEndListener() {
                    @Override
                    public void onLoadingEnd() {
                        showNow(activity, onAdShowListener);
                    }
                });
                loadingDialog.show();
            } else {
                showNow(activity, onAdShowListener);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            dismissDialog();
            if (onAdShowListener != null) {
                onAdShowListener.onShowResult(false);
            }
        }
    }

    /**
     * Installs the full-screen callback, runs the VoiceUtils call, shows the ad, then reports the
     * outcome to the show listener.
     */
    private void showNow(final Activity activity, final OnAdShowListener onAdShowListener) {
        // The listener gets exactly one result. It is true only if show(activity) returned without
        // throwing, and false when no ad is loaded.
        boolean isShow = false;
        try {
            if (interstitialAd != null) {
                // The callback is set before show(activity), so events raised during showing reach
                // this object.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (mediationListener != null) {
                            mediationListener.onAdClicked(activity);
                        }
                        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdClicked");
                    }

                    // A normal close. The ad reference is dropped, sound handling is restored, the
                    // listener gets onAdClosed and any dialog still open is dismissed.
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The ad shows only once, so isAdAvailable turns false once it is closed.
                        interstitialAd = null;
                        // Only runs when the last load attempt left muted false,
                        // matching the call made before showing.
                        if (!muted) {
                            VoiceUtils.getInstance().afterAdClose(activity);
                        }
                        if (mediationListener != null) {
                            mediationListener.onAdClosed(activity);
                        }
                        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdDismissedFullScreenContent");
                        dismissDialog();
                    }

                    // The mediation listener gets onAdClosed here too, so a failed show looks like
                    // a close from its side.
                    @Override
                    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (!muted) {
                            VoiceUtils.getInstance().afterAdClose(activity);
                        }
                        if (mediationListener != null) {
                            mediationListener.onAdClosed(activity);
                        }
                        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdFailedToShowFullScreenContent:" + adError.toString());
                        dismissDialog();
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdImpression");
                    }

                    // Here, not in onAdImpression, the mediation listener is sent its impression
                    // event. The SDK's own impression callback only logs.
                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        if (mediationListener != null) {
                            mediationListener.onAdImpression(activity);
                        }
                        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:onAdShowedFullScreenContent");
                        dismissDialog();
                    }
                });
                // This must run before show(activity), which starts showing the ad, and it pairs with
                // the call in the dismissed and failed-to-show callbacks.
                if (!muted) {
                    VoiceUtils.getInstance().beforeAdShow(activity);
                }
                interstitialAd.show(activity);
                // Set only after show returns normally. The catch below leaves it false.
                isShow = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
        }
        if (onAdShowListener != null) {
            onAdShowListener.onShowResult(isShow);
        }
    }

    /**
     * Order matters here. The callback is detached first, then destroyed stops the fallback chain,
     * then the dialog is dismissed and dropped. A load already in flight can still store an ad
     * afterwards.
     */
    @Override
    public synchronized void destroy(Activity activity) {
        try {
            clearAdCallback(interstitialAd);
            destroyed = true;
            // A dismissed dialog no longer ends in showNow. With the reference gone, later
            // dismissDialog calls do nothing.
            dismissDialog();
            loadingDialog = null;
            ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:destroy");
        } catch (Throwable e) {
            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    @Override
    public String getTag() {
        // The tag combines the class name and the formatted position key.
        return "XAdmobInterstitial" + "@" + formatKey(adPosition);
    }

    @Override
    public void load(final Activity activity, ADRequest request, final MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "XAdmobInterstitial:load");
        if (activity == null || request == null || request.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("XAdmobInterstitial:Please check MediationListener is right.");
            }

            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobInterstitial:Please check params is right."));
            return;
        }
        this.mediationListener = listener;
        config = request.getConfig();

        // When params are missing, these fields keep the values left by any earlier load call.
        if (config.getParams() != null) {
            adForChild = config.getParams().getBoolean("ad_for_child");
            commonConfig = config.getParams().getString("common_config", "");
            skipInit = config.getParams().getBoolean("skip_init");
            positionKey = config.getParams().getString("ad_position_key", "");
            idList = config.getParams().getStringArrayList("id_list");
        }
        // adPosition always equals positionKey after this point. If config.getParams() is null, both keep
        // their earlier values.
        adPosition = positionKey;

        if (TextUtils.isEmpty(positionKey)) {
            throw new IllegalArgumentException("XAdmobInterstitial:Please check ad_position_key is right.");
        }

        // The list must hold exactly XAdmobData.NUM_ADS ids, otherwise load throws.
        if (idList == null || idList.size() != XAdmobData.NUM_ADS) {
            throw new IllegalArgumentException("XAdmobInterstitial:Please check ad id is right.");
        }
        // The first repeated id throws. For example, ["a","b","a"] fails when it reaches the third
        // entry.
        ArrayList<String> duplicateList = new ArrayList<>();
        for (String id : idList) {
            if (duplicateList.contains(id)) {
                throw new IllegalArgumentException("XAdmobInterstitial:Request id list has same id.");
            }
            duplicateList.add(id);
        }
        duplicateList.clear();

        // The group updater gets both the configured list and the chosen try order.
        sortedIds = XAdmobData.selectGroups(activity, positionKey, idList);
        groupUpdater = new GroupUpdater(idList, sortedIds, positionKey);

        // Child-directed treatment is set before Admob.init, so it applies to the first request.
        if (adForChild) {
            Admob.setChildDirected();
        }
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(boolean isInit) {
                // The init result is handled on the UI thread, so loadAd and any failure report
                // run there whichever thread the init callback used.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInit) {
                            loadAd(activity, 0);
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobInterstitial:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });

            }
        });
    }
}
