/*
 * Loads and shows a rewarded video for one ad position by trying an ordered set of ad unit ids one
 * after another until one loads. load checks the request, reads the position key, id list and
 * flags from the config params, and picks the ids to try through XAdmobData.selectGroups. It then
 * initializes Admob and starts loadGroupAd at index 0 on the UI thread. Each failed load moves on
 * to the next index unless it was the last one or destroy has run. A successful load stores the
 * RewardedAd and wires its callbacks, show plays it, and dismissal or a show failure calls
 * destroy, which clears the ad and listener.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.content.Context;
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
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.obrobex.admob.Admob;
import com.obrobex.admob.AdmobInitListener;
import com.obrobex.baseadlib.Promoter;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.VideoMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.VoiceUtils;

import java.util.ArrayList;

public class XAdmobVideo extends VideoMediation {
    /**
     * Starts empty, so log lines never print null before load reads the params; load throws if the
     * key is still empty after reading them.
     */
    String positionKey = "";
    String positionName;
    boolean adForChild;
    boolean skipInit;
    /**
     * True when the app or VoiceUtils reports mute. In that case the ad loads muted, and the
     * beforeAdShow and afterAdClose sound hooks are skipped.
     */
    boolean voiceHandled = false;
    String commonConfig;
    GroupUpdater updater;
    /**
     * The full id list from the params; load requires exactly XAdmobData.NUM_ADS distinct entries.
     * Log lines name an id by its index in this list.
     */
    ArrayList<String> idList;
    ArrayList<String> selectedIds;
    /**
     * Stops the fallback chain, so a failure callback that arrives after destroy does not start
     * the next id.
     */
    boolean destroyed = false;
    /**
     * A non-null value means an ad is ready; isLoaded and show depend only on this field.
     */
    RewardedAd rewardedAd;
    ADMediation.MediationListener listener;
    ADConfig config;


    /**
     * Requests the id at groupIndex; the failure callback calls this again with groupIndex + 1, so
     * ids are tried one at a time, never in parallel. For example, with three selected ids,
     * failures at 0 and 1 lead to a load of index 2, and a failure there is reported to the
     * listener because 2 equals size - 1.
     */
    void loadGroupAd(final Activity activity, final int groupIndex) {
        if (selectedIds == null || groupIndex >= selectedIds.size()) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobVideo:Group index error."));
            }
            return;
        }

        final String adId = selectedIds.get(groupIndex);
        try {
            if (Promoter.debug) {
                Log.e("ad_log", "XAdmobVideo:" + positionKey + "#" + idList.indexOf(adId) + ":id " + adId);
            }

            AdRequest.Builder builder = new AdRequest.Builder();

            // With non-personalized consent, the npa=1 extra is added for the AdMob adapter so the
            // request asks for non-personalized ads.
            if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }

            // The mute state is computed again on every load, and show and close read the same
            // stored value.
            if (Promoter.isMute(activity) || VoiceUtils.isMute(activity)) {
                voiceHandled = true;
            } else {
                voiceHandled = false;
            }
            Admob.setAppMuted(activity, voiceHandled);
            RewardedAd.load(activity.getApplicationContext(), adId, builder.build(), new RewardedAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedAd rewardedAd) {
                    super.onAdLoaded(rewardedAd);
                    ADLogUtil.getInstance().log(activity, "XAdmobVideo:" + positionKey + "#" + idList.indexOf(adId) + ":onAdLoaded");
                    updater.onAdLoaded(activity, adId);
                    // The field is set even when the SDK passes null or destroy has already
                    // cleared the listener; in those cases onAdLoaded is not reported to anyone.
                    XAdmobVideo.this.rewardedAd = rewardedAd;
                    if (XAdmobVideo.this.rewardedAd != null && listener != null) {
                        ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdLoaded");
                        // The full-screen callback is attached before the listener hears
                        // onAdLoaded, so a show started from that call already has it in place.
                        XAdmobVideo.this.rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                super.onAdClicked();
                                if (listener != null) {
                                    listener.onAdClicked(activity);
                                }
                                ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdClicked");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                //Called when fullscreen content is dismissed.
                                ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdDismissedFullScreenContent");
                                // afterAdClose runs only when show ran beforeAdShow, because both
                                // check the same voiceHandled flag.
                                if (!voiceHandled) {
                                    VoiceUtils.getInstance().afterAdClose(activity);
                                }

                                if (listener != null) {
                                    listener.onAdClosed(activity);
                                }

                                // Ends this ad's life: the field and the listener are cleared, so
                                // isLoaded turns false and a new load is needed before the next
                                // show.
                                destroy(activity);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                //Called when fullscreen content failed to show.
                                ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage());
                                // A show failure reaches the listener as a close, not as an error,
                                // and gets the same cleanup as a dismissal.
                                if (!voiceHandled) {
                                    VoiceUtils.getInstance().afterAdClose(activity);
                                }

                                if (listener != null) {
                                    listener.onAdClosed(activity);
                                }

                                destroy(activity);
                            }

                            @Override
                            public void onAdImpression() {
                                super.onAdImpression();
                                ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdImpression");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                ADLogUtil.getInstance().log(activity, "XAdmobVideo:onAdShowedFullScreenContent");
                                // The listener's impression is tied to the ad being shown full
                                // screen, while the SDK's own onAdImpression is only logged.
                                if (listener != null) {
                                    listener.onAdImpression(activity);
                                }
                            }
                        });

                        XAdmobVideo.this.listener.onAdLoaded(activity, null);
                        // The paid event reports the mediation adapter class name from the
                        // response info, or an empty string when there is no response info.
                        XAdmobVideo.this.rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                            @Override
                            public void onPaidEvent(@NonNull AdValue adValue) {
                                Admob.logPaidEvent(activity, adValue, positionName, XAdmobVideo.this.rewardedAd.getResponseInfo() != null ? XAdmobVideo.this.rewardedAd.getResponseInfo().getMediationAdapterClassName() : "", "XAdmobVideo", commonConfig);
                            }
                        });
                    }
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    ADLogUtil.getInstance().log(activity, "XAdmobVideo:" + positionKey + "#" + idList.indexOf(adId) + " onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
                    updater.onAdFailed(activity, adId);
                    // A failure reaches the listener only at the last selected index; failures
                    // before it stay internal and lead to the next id.
                    if (groupIndex == selectedIds.size() - 1) {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobVideo:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                        }
                    } else {
                        // fall back to the next id of the group
                        clearCallback(rewardedAd);
                        // The rewardedAd cleared just above is the outer field, since this
                        // callback has no field of its own. The destroyed check stops the chain
                        // when destroy ran while the request was pending.
                        if (!destroyed) {
                            loadGroupAd(activity, groupIndex + 1);
                        }
                    }
                }
            });
        } catch (Throwable throwable) {
            // An exception while building or starting the request counts as a failure of this id
            // and ends the chain at once, without trying later ids.
            updater.onAdFailed(activity, adId);

            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobVideo:load exception, please check log"));
            }

            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }
    }

    /**
     * Detaches the full-screen callbacks, so a dropped ad no longer calls into this instance or
     * its listener.
     */
    void clearCallback(RewardedAd rewardedAd) {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
        }
    }

    @Override
    public void destroy(Activity activity) {
        try {
            // The callback is cleared before the field is set to null, because clearCallback needs
            // the ad reference. Errors are logged, not thrown, so the SDK callbacks that call
            // destroy are not broken.
            clearCallback(rewardedAd);
            destroyed = true;
            listener = null;
            rewardedAd = null;
            ADLogUtil.getInstance().log(activity, "XAdmobVideo:destroy");
        } catch (Throwable throwable) {
            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }
    }

    @Override
    public void resume(Context context) {

    }

    @Override
    public void pause(Context context) {

    }

    @Override
    public String getTag() {
        return "XAdmobVideo@" + formatKey(positionName);
    }

    @Override
    public void load(final Activity activity, ADRequest adRequest, ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "XAdmobVideo:load");
        // A null listener throws, since nothing could be told of the failure. Other bad parameters
        // are reported through the listener, and activity may be null in that call.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("XAdmobVideo:Please check MediationListener is right.");
            } else {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobVideo:Please check params is right."));
            }

            return;
        }

        this.listener = listener;
        // A new load on this instance, e.g. after a closed ad, may fall back through its ids again.
        destroyed = false;
        config = adRequest.getConfig();


        // Without params, values from an earlier load on this instance stay in place. On a first
        // load the key is empty and the id list is null, so the checks below throw.
        if (config.getParams() != null) {
            adForChild = config.getParams().getBoolean("ad_for_child");
            commonConfig = config.getParams().getString("common_config", "");
            skipInit = config.getParams().getBoolean("skip_init");
            positionKey = config.getParams().getString("ad_position_key", "");
            idList = config.getParams().getStringArrayList("id_list");
        }

        positionName = positionKey;
        if (TextUtils.isEmpty(positionName)) {
            throw new IllegalArgumentException("XAdmobVideo:Please check ad_position_key is right.");
        }

        // Duplicates are found by a linear scan: for example, ["a","b","a"] throws when it reaches
        // the third entry.
        if (idList == null || idList.size() != XAdmobData.NUM_ADS) {
            throw new IllegalArgumentException("XAdmobVideo:Please check ad id is right.");
        } else {
            ArrayList<String> tempIds = new ArrayList<>();
            for (String id : idList) {
                if (tempIds.contains(id)) {
                    throw new IllegalArgumentException("XAdmobVideo:Request id list has same id.");
                } else {
                    tempIds.add(id);
                }
            }
            tempIds.clear();
        }

        // selectedIds is the ordered subset of idList to try for this request. Loading walks it from
        // index 0 and moves to the next entry only after a load failure.
        selectedIds = XAdmobData.selectGroups(activity, positionKey, idList);
        // Rebuilt on every load with the full list and the current selection, so load results are
        // recorded against this request's ids.
        updater = new GroupUpdater(idList, selectedIds, positionKey);

        // Child-directed handling is only switched on here and never switched off by this class.
        if (adForChild) {
            Admob.setChildDirected();
        }

        // The init result is posted to the activity's UI thread, so loadGroupAd and the listener
        // calls it makes run there. A false status fails the load without trying any id.
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(boolean status) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status) {
                            loadGroupAd(activity, 0);
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobVideo:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });

            }
        });

    }

    @Override
    public synchronized boolean isLoaded() {
        return rewardedAd != null;
    }

    @Override
    public synchronized boolean show(final Activity activity) {
        try {
            if (rewardedAd != null) {
                if (!voiceHandled) {
                    VoiceUtils.getInstance().beforeAdShow(activity);
                }

                rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        ADLogUtil.getInstance().log(activity.getApplicationContext(), "XAdmobVideo:onRewarded");
                        if (listener != null) {
                            listener.onRewarded(activity.getApplicationContext());
                        }
                    }
                });

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


}
