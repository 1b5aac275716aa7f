/*
 * Loads and shows a rewarded video ad through the Google Mobile Ads SDK behind the VideoMediation
 * contract. load checks its arguments, reads the child-directed, common-config and skip-init flags
 * from the config params, initializes Admob, and then calls loadAd on the UI thread. loadAd builds
 * the request, fixes the mute state and stores the loaded RewardedAd. show plays that ad and
 * forwards the reward. Dismissal or a failed show reports onAdClosed and calls destroy, which
 * clears the ad so isLoaded turns false. All callbacks share the single listener and rewardedAd
 * fields, so show returns false until a load has succeeded.
 */
package com.zaldadex.admanager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log

import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.obrobex.admob.Admob
import com.obrobex.admob.AdmobInitListener
import com.obrobex.baseadlib.Promoter
import com.obrobex.baseadlib.ads.ADConfig
import com.obrobex.baseadlib.ads.ADErrorMessage
import com.obrobex.baseadlib.ads.ADRequest
import com.obrobex.baseadlib.ads.mediation.ADMediation.MediationListener
import com.obrobex.baseadlib.ads.mediation.VideoMediation
import com.obrobex.baseadlib.data.ServerData
import com.obrobex.baseadlib.log.ADLogUtil
import com.obrobex.baseadlib.utils.VoiceUtils

class AdManagerVideo : VideoMediation() {
    private val tag = "AdManagerVideo"
    private var adUnitId = ""
    private var rewardedAd: RewardedAd? = null
    /**
     * Set by load before any ad request starts, and rewardedAd only becomes non-null after that,
     * so callbacks and show never read it uninitialized.
     */
    private lateinit var listener: MediationListener
    /**
     * These three flags default to false, null and false. They keep the values from an earlier
     * load when a later config has no params.
     */
    private var forChild = false
    private var commonConfig: String? = null
    private var skipInit = false
    private lateinit var adConfig: ADConfig

    var isMuted = false
        private set

    override fun resume(context: Context?) {

    }

    override fun pause(context: Context?) {

    }

    /**
     * Any throw while building or starting the request is caught below and reported as
     * onAdLoadFailed, so callers only learn of failure through the listener.
     */
    private fun loadAd(activity: Activity, config: ADConfig) {
        try {
            val id: String = config.getId()
            if (Promoter.debug) {
                Log.e("ad_log", "$tag:id $id")
            }
            // Kept for the getTag() description and for paid-event reports.
            adUnitId = id
            val fullScreenContentCallback: FullScreenContentCallback = object :
                FullScreenContentCallback() {
                // Clicks are forwarded to the listener and logged, with no other effect.
                override fun onAdClicked() {
                    super.onAdClicked()
                    if (listener != null) {
                        listener.onAdClicked(activity)
                    }
                    ADLogUtil.getInstance().log(activity, "$tag:onAdClicked")
                }

                override fun onAdDismissedFullScreenContent() {

                    ADLogUtil.getInstance().log(activity, "$tag:onAdDismissedFullScreenContent")
                    // Set the ad reference to null so you don't show the ad a second time.
                    if (!isMuted) VoiceUtils.getInstance().afterAdClose(activity)
                    if (listener != null) {
                        listener.onAdClosed(activity)
                    }
                    // Releases the ad after it closes, so isLoaded() and show() return false until the next
                    // load.
                    destroy(activity)
                }

                // Runs after show has already returned true, so this is the only path by which a
                // show failure reaches the listener.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    super.onAdFailedToShowFullScreenContent(adError)
                    ADLogUtil.getInstance().log(
                        activity,
                        "$tag:onAdFailedToShowFullScreenContent:" + adError.getCode() + " -> " + adError.getMessage()
                    )

                    if (!isMuted) VoiceUtils.getInstance().afterAdClose(activity)
                    if (listener != null) {
                        listener.onAdClosed(activity)
                    }
                    // A failed show releases the ad in the same way as a dismissal, and notifies
                    // the listener through the same onAdClosed callback.
                    destroy(activity)
                }

                override fun onAdImpression() {
                    super.onAdImpression()

                    ADLogUtil.getInstance().log(activity, "$tag:onAdImpression")
                }

                // The listener's onAdImpression is driven by the SDK's showed-full-screen event,
                // not by the SDK's onAdImpression below.
                override fun onAdShowedFullScreenContent() {
                    ADLogUtil.getInstance().log(activity, "$tag:onAdShowedFullScreenContent")
                    if (listener != null) {
                        listener.onAdImpression(activity)
                    }
                }
            }


            val adRequest =
                AdManagerAdRequest.Builder()
            // When the stored consent is NON_PERSONALIZED, the AdMob adapter extras carry npa=1 to
            // request non-personalized ads. In every other consent state, no extras are added.
            if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequest.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            // Fixed here for this load and read again on show, dismiss and show failure. When it
            // is false, VoiceUtils beforeAdShow runs before showing and afterAdClose runs after
            // dismissal or a failed show, so the two calls always come in pairs.
            isMuted = Promoter.isMute(activity) || VoiceUtils.isMute(activity)
            Admob.setAppMuted(activity, isMuted)
            // The application context starts the load, but the callbacks still capture the
            // activity passed to loadAd for logging and listener calls.
            RewardedAd.load(activity.applicationContext, adUnitId, adRequest.build(), object :
                RewardedAdLoadCallback() {
                // The full-screen callback is attached before the listener hears onAdLoaded, so a
                // show made from that callback already has dismissal and failure handling in
                // place.
                override fun onAdLoaded(rewardAd: RewardedAd) {
                    super.onAdLoaded(rewardAd)
                    rewardedAd = rewardAd
                    rewardedAd?.setFullScreenContentCallback(fullScreenContentCallback)

                    ADLogUtil.getInstance().log(activity, "$tag:onAdLoaded")
                    if (listener != null) {
                        listener.onAdLoaded(activity, null)

                        //pay event
                        rewardedAd?.setOnPaidEventListener(OnPaidEventListener { value ->
                            Admob.logPaidEvent(
                                activity, value,
                                adUnitId, rewardedAd?.responseInfo?.mediationAdapterClassName,
                                tag, commonConfig
                            )
                        })
                    }
                }

                // A failed load does not clear rewardedAd, so an ad kept from an earlier
                // successful load still counts as loaded.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    ADLogUtil.getInstance().log(
                        activity,
                        "$tag:onAdFailedToLoad:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()
                    )

                    if (listener != null) {
                        listener.onAdLoadFailed(
                            activity,
                            ADErrorMessage(
                                tag + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> "
                                        + loadAdError.getMessage()
                            )
                        )
                    }
                }
            })
        } catch (e: Throwable) {
            // The listener is notified before the throwable is logged, and the exception is not
            // rethrown.
            if (listener != null) {
                listener.onAdLoadFailed(
                    activity,
                    ADErrorMessage("$tag:load exception, please check log")
                )
            }
            ADLogUtil.getInstance().logThrowable(activity, e)
        }
    }

    /**
     * A null listener is a hard error and throws IllegalArgumentException. A null activity or
     * missing config is instead reported through onAdLoadFailed, and the method returns without
     * loading.
     */
    override fun load(activity: Activity?, request: ADRequest?, mediationListener: MediationListener?) {
        ADLogUtil.getInstance().log(activity, "$tag:load")
        if (activity == null || request?.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            }
            mediationListener.onAdLoadFailed(activity, ADErrorMessage("$tag:Please check params is right."))
            return
        }
        listener = mediationListener
        adConfig = request.getConfig()
        if (adConfig.getParams() != null) {
            forChild = adConfig.getParams().getBoolean("ad_for_child")
            commonConfig = adConfig.getParams().getString("common_config", "")
            skipInit = adConfig.getParams().getBoolean("skip_init")
        }
        // Only a true ad_for_child calls setChildDirected. This code never reverses that call when
        // a later config has the flag false.
        if (forChild) {
            ADManager.setChildDirected()
        }


        // The init result is posted to the UI thread, so loadAd and the init-failure callback both
        // run there.
        Admob.init(activity, skipInit, object : AdmobInitListener {
            override fun onInitResult(initSuccess: Boolean) {
                activity.runOnUiThread {
                    if (initSuccess) {
                        // The adConfig field is read when the callback fires. A second load call
                        // made before init finishes would therefore load the newer config.
                        loadAd(activity, adConfig)
                    } else {
                        mediationListener.onAdLoadFailed(
                            activity,
                            ADErrorMessage("$tag:Admob has not been inited or is initing")
                        )
                    }
                }
            }

        })

    }

    /**
     * Detaching the callback first means a released ad reports no further events here. Errors are
     * logged and never thrown.
     */
    override fun destroy(activity: Activity?) {
        try {
            if (rewardedAd != null) {
                rewardedAd?.setFullScreenContentCallback(null)
            }
            rewardedAd = null
            ADLogUtil.getInstance().log(activity, "$tag:destroy")
        } catch (e: Throwable) {
            ADLogUtil.getInstance().logThrowable(activity, e)
        }
    }

    /**
     * adUnitId stays empty until the first loadAd call, so an early getTag formats an empty key.
     */
    override fun getTag(): String {
        return tag + "@" + formatKey(adUnitId)
    }

    /**
     * True from onAdLoaded until destroy, which dismissal or a failed show triggers.
     */
    @Synchronized
    override fun isLoaded(): Boolean {
        return rewardedAd != null
    }

    @Synchronized
    public override fun show(activity: Activity): Boolean {
        try {
            if (rewardedAd != null) {

                // Paired with the VoiceUtils afterAdClose call in both the dismissed and the
                // failed-to-show callbacks.
                if (!isMuted) VoiceUtils.getInstance().beforeAdShow(activity)

                // The reward is logged and forwarded with the application context, not the
                // activity.
                rewardedAd?.show(activity) { rewardItem ->
                    ADLogUtil.getInstance().log(activity.applicationContext, "$tag:onRewarded")
                    if (listener != null) {
                        listener.onRewarded(activity.applicationContext)
                    }
                }
                return true
            }
            return false
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    companion object
}
