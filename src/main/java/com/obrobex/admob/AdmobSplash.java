/*
 * Loads and shows an AdMob app open ad as one interstitial-style mediation source. load checks its
 * inputs, refuses to run after an earlier show has timed out, initialises AdMob and then calls
 * loadAd on the UI thread. loadAd picks an ad unit ID from config params and server data and
 * starts the SDK load. Load and show each race a background timer against the SDK callbacks. A
 * shared lock and paired finished and timed-out flags let only the first of them report to the
 * listener. showAd works only after a successful load, because it shows only when isAdAvailable
 * finds a fresh ad.
 */
package com.obrobex.admob;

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
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.obrobex.baseadlib.Promoter;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;

import java.util.Date;

public class AdmobSplash extends InterstitialMediation {
    /**
     * Set only by a successful load, and cleared on load failure, expiry, dismissal or destroy.
     * isAdAvailable reports whether it is present.
     */
    AppOpenAd appOpenAd = null;
    ADMediation.MediationListener listener;

    String adId = "";
    String commonConfig;
    /**
     * Wall-clock milliseconds of the last successful load. The initial -1 makes isAdAvailable
     * treat an instance that never loaded as expired.
     */
    long loadTime = -1;
    /**
     * These flags are read and written under lock. A timed-out flag tells late SDK callbacks to
     * stay silent, and a finished flag tells the matching timer to stay silent.
     */
    boolean loadTimedOut = false;
    boolean loadFinished = false;
    boolean showTimedOut = false;
    boolean showFinished = false;

    AppOpenAd.AppOpenAdLoadCallback loadCallback;
    FullScreenContentCallback showCallback;
    ADConfig adConfig;

    boolean forChild;
    String adxId;
    String adhId;
    String adsId;
    String adcId;
    boolean skipInit;

    /**
     * Reads optional params, chooses the ad unit, builds the request, then starts the SDK load and
     * the timeout timer. An exception anywhere in these steps is caught and reported as a load
     * failure rather than thrown to the caller.
     */
    final void loadAd(Activity activity, ADConfig adConfig) {
        // Without params, the alternate IDs keep the values from an earlier call or stay null.
        // TextUtils.isEmpty treats null as empty.
        if (adConfig.getParams() != null) {
            forChild = adConfig.getParams().getBoolean("ad_for_child");
            adxId = adConfig.getParams().getString("adx_id", "");
            adhId = adConfig.getParams().getString("adh_id", "");
            adsId = adConfig.getParams().getString("ads_id", "");
            adcId = adConfig.getParams().getString("adc_id", "");
            commonConfig = adConfig.getParams().getString("common_config", "");
            skipInit = adConfig.getParams().getBoolean("skip_init");
        }

        if (forChild) {
            Admob.setChildDirected();
        }

        try {
            String adUnitId = adConfig.getId();
            // The order of preference is adx, then adc, then the server source type, where 1 picks
            // adh_id and 2 picks ads_id. An enabled source with an empty ID falls through, and if
            // nothing is picked adConfig.getId() is kept. For example, an empty adx_id with adc
            // enabled and a non-empty adc_id gives adc_id.
            if (!TextUtils.isEmpty(adxId) && ServerData.isAdxEnabled(activity, commonConfig)) {
                adUnitId = adxId;
            } else if (!TextUtils.isEmpty(adcId) && ServerData.isAdcEnabled(activity, commonConfig)) {
                adUnitId = adcId;
            } else {
                int sourceType = ServerData.getAdSourceType(activity, commonConfig);
                if (sourceType == 1) {
                    if (!TextUtils.isEmpty(adhId)) {
                        adUnitId = adhId;
                    }
                } else if (sourceType == 2) {
                    if (!TextUtils.isEmpty(adsId)) {
                        adUnitId = adsId;
                    }
                }
            }

            if (Promoter.debug) {
                Log.e("ad_log", "AdmobOpenAd:id " + adUnitId);
            }

            // Stored so that the tag and the paid-event logging name the unit that was actually
            // requested.
            adId = adUnitId;

            AdRequest.Builder builder = new AdRequest.Builder();
            // Non-personalized consent adds the npa=1 network extra, which asks AdMob for
            // non-personalized ads.
            if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdRequest adRequest = builder.build();

            // A new load starts with fresh flags, so an earlier timeout does not drop its result.
            synchronized (lock) {
                loadTimedOut = false;
                loadFinished = false;
            }
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(AppOpenAd ad) {
                            // Called when an app open ad has loaded.
                            synchronized (lock) {
                                // If the timer has already reported a failure, the late ad is
                                // dropped rather than delivered after that failure.
                                if (loadTimedOut) {
                                    return;
                                }

                                loadFinished = true;

                                appOpenAd = ad;
                                loadTime = (new Date()).getTime();
                                if (listener != null) {
                                    listener.onAdLoaded(activity, null);

                                    // The paid-event hook is attached only when a listener exists.
                                    // It logs revenue with the ad unit and the mediation adapter
                                    // class name, or an empty string when there is no response
                                    // info.
                                    if (appOpenAd != null) {
                                        appOpenAd.setOnPaidEventListener(new OnPaidEventListener() {
                                            @Override
                                            public void onPaidEvent(@NonNull AdValue adValue) {
                                                Admob.logPaidEvent(activity, adValue, adId, appOpenAd.getResponseInfo() != null ? appOpenAd.getResponseInfo().getMediationAdapterClassName() : "", "AdmobOpenAd", commonConfig);
                                            }
                                        });

                                    }
                                }
                                ADLogUtil.getInstance().log(activity, "AdmobOpenAd onAppOpenAdLoaded");
                            }
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error.
                            synchronized (lock) {
                                if (loadTimedOut) {
                                    return;
                                }
                                loadFinished = true;
                                appOpenAd = null;
                                if (listener != null) {
                                    listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobOpenAd:onAppOpenAdFailedToLoad:" + loadAdError.getMessage()));
                                }
                                ADLogUtil.getInstance().log(activity, "AdmobOpenAd:onAppOpenAdFailedToLoad:" + loadAdError.getMessage());
                            }
                        }
                    };

            // Every load requests portrait orientation.
            AppOpenAd.load(activity, adUnitId, adRequest, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);

            // Reports a load failure if no result arrives within the configured timeout.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The delay is the server value open_ad_timeout in seconds, 10 by default,
                        // so 10 gives a 10000 ms sleep. The result is posted so that onLoadTimeout
                        // runs on the UI thread.
                        Thread.sleep(ServerData.getInt(activity, commonConfig, "open_ad_timeout", 10) * 1000);
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoadTimeout(activity);
                                }
                            });
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, "Open ad timeout").start();

        } catch (Throwable e) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobOpenAd:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

    /**
     * Does nothing if a callback has already finished the load. Otherwise it marks the load as
     * timed out, so later callbacks return early, and reports a timeout failure.
     */
    final void onLoadTimeout(Activity context) {
        synchronized (lock) {
            if (loadFinished) {
                return;
            }
            loadTimedOut = true;
            if (listener != null) {
                listener.onAdLoadFailed(context, new ADErrorMessage("AdmobOpenAd:onAppOpenAdFailedToLoad:timeout"));
            }
            ADLogUtil.getInstance().log(context, "AdmobOpenAd:onAppOpenAdFailedToLoad:timeout");
        }
    }

    /**
     * Works like onLoadTimeout for showing. It also sets Admob.openAdShowTimedOut, which load
     * checks so that later loads fail at once while the flag stays set.
     */
    final void onShowTimeout(Activity context, OnAdShowListener listener) {
        synchronized (lock) {
            if (showFinished) {
                return;
            }
            showTimedOut = true;
            Admob.openAdShowTimedOut = true;
            if (listener != null) {
                listener.onShowResult(false);
            }
            ADLogUtil.getInstance().log(context, "AdmobOpenAd:onAdFailedToShowFullScreenContent:timeout");
        }
    }

    /**
     * Drops the ad, the listener and both callbacks. A pending load timer then finds no listener
     * and only logs.
     */
    @Override
    public void destroy(Activity activity) {
        appOpenAd = null;
        listener = null;
        loadCallback = null;
        showCallback = null;
    }

    @Override
    public String getTag() {
        // The tag holds the chosen unit ID, which is empty before the first loadAd.
        return "AdmobOpenAd@" + formatKey(adId);
    }

    @Override
    public void load(Activity activity, ADRequest adRequest, MediationListener mediationListener) {
        ADLogUtil.getInstance().log(activity, "AdmobOpenAd:load");
        // A missing listener is a caller error and throws. Other missing inputs are reported
        // through the listener.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("AdmobOpenAd:Please check MediationListener is right.");
            } else {
                mediationListener.onAdLoadFailed(activity, new ADErrorMessage("AdmobOpenAd:Please check params is right."));
            }
            return;
        }
        listener = mediationListener;
        adConfig = adRequest.getConfig();
        // skip_init is read here because Admob.init needs it. loadAd reads the remaining params
        // after init.
        if (adConfig.getParams() != null) {
            skipInit = adConfig.getParams().getBoolean("skip_init");
        }
        if (Admob.openAdShowTimedOut) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("AdmobOpenAd:OpenAd show timeout dont load open ad."));
            }
            return;
        }
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(boolean isSuccess) {
                ADLogUtil.getInstance().log(activity, "AdmobOpenAd:Admob init " + isSuccess);
                // runOnUiThread makes loadAd run on the UI thread, whatever thread delivers the
                // init result.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            loadAd(activity, adConfig);
                        } else {
                            if (mediationListener != null) {
                                mediationListener.onAdLoadFailed(activity, new ADErrorMessage("AdmobOpenAd:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isAdAvailable() {
        // A loaded ad is dropped once it is older than four hours.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        // For example, a load five hours ago gives 18,000,000 ms, which is above 14,400,000, so
        // the ad is cleared and false is returned. Before any load, loadTime is -1, which gives
        // the same expired result.
        boolean isExpired = dateDifference > (numMilliSecondsPerHour * 4);
        if (isExpired) {
            appOpenAd = null;
            return false;
        }
        return appOpenAd != null;

    }

    @Override
    public void showAd(Activity activity, OnAdShowListener onAdShowListener) {

        // activity is typed Activity, so this check fails only for null, and a null activity
        // therefore throws.
        if (!(activity instanceof Activity)) {
            throw new IllegalArgumentException("Admob OpenAd need activity context, please set a activity context!");
        }

        // An unavailable or expired ad fails at once, before any timer or callback is set up.
        if (!isAdAvailable()) {
            if (onAdShowListener != null) {
                onAdShowListener.onShowResult(false);
            }
            return;
        }

        showCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        if (activity != null) {
                            ADLogUtil.getInstance().log(activity, "onAdDismissedFullScreenContent");

                            // A close is reported to the mediation listener given to load, not to
                            // the show listener.
                            if (listener != null) {
                                listener.onAdClosed(activity);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        synchronized (lock) {
                            // Once the show timer has fired, the show listener has already
                            // received false. Later results are dropped so it does not get a
                            // second onShowResult.
                            if (showTimedOut) {
                                return;
                            }

                            showFinished = true;
                            if (activity != null) {
                                ADLogUtil.getInstance().log(activity, "onAdFailedToShowFullScreenContent:" + adError.getMessage());
                                if (onAdShowListener != null) {
                                    onAdShowListener.onShowResult(false);
                                }
                            }

                        }
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        synchronized (lock) {
                            if (showTimedOut) {
                                return;
                            }

                            showFinished = true;
                            if (activity != null) {
                                ADLogUtil.getInstance().log(activity, "AdmobOpenAd onAdShowedFullScreenContent");
                                if (onAdShowListener != null) {
                                    onAdShowListener.onShowResult(true);
                                }
                            }
                        }
                    }
                };

        // Treats the show as failed if the ad does not report back within two seconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The timer runs even when the ad shows. onShowTimeout then returns early
                    // because showFinished is set.
                    Thread.sleep(2000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onShowTimeout(activity, onAdShowListener);
                    }
                });
            }
        }, "OpenAdShowTimeout").start();

        // The callback is attached before show so that no show event is missed.
        appOpenAd.setFullScreenContentCallback(showCallback);

        appOpenAd.show(activity);
    }

}
