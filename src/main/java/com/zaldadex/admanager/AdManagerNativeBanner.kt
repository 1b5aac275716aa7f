/*
 * Loads one AdMob native ad and hands it to the mediation layer as an inflated banner view. load()
 * checks its arguments and reads optional settings from the config bundle. It can mark requests
 * child-directed, then initializes AdMob and, after a successful init, calls loadNativeAd on the
 * UI thread. loadNativeAd stores the ad id and builds an AdLoader whose native callback keeps the
 * ad in nativeAd, binds it with inflateAdView and reports either the view or a failure to the
 * listener. Paid events are forwarded with the stored id and commonConfig, and destroy() releases
 * the held ad.
 */
package com.zaldadex.admanager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.obrobex.admob.Admob
import com.obrobex.admob.AdmobInitListener
import com.obrobex.baseadlib.Promoter
import com.obrobex.baseadlib.ads.ADConfig
import com.obrobex.baseadlib.ads.ADErrorMessage
import com.obrobex.baseadlib.ads.ADRequest
import com.obrobex.baseadlib.ads.mediation.ADMediation
import com.obrobex.baseadlib.ads.mediation.BannerMediation
import com.obrobex.baseadlib.data.ServerData
import com.obrobex.baseadlib.log.ADLogUtil
import com.obrobex.baseadlib.utils.VoiceUtils

/**
 * Callbacks read the instance fields (listener, adId, commonConfig, layout ids) when they fire, so
 * they see the values set by the latest load() call.
 */
class AdManagerNativeBanner : BannerMediation() {

    companion object

    private val TAG = AdManagerNativeBanner::class.java.simpleName

    /**
     * Assigned only in load() after validation; every callback that reads it runs after that
     * assignment.
     */
    private lateinit var listener: ADMediation.MediationListener
    private lateinit var adConfig: ADConfig
    /**
     * The most recently delivered ad, set by the native-ad callback and cleared by destroy().
     */
    var nativeAd: NativeAd? = null

    /**
     * Passed straight to Admob.init; missing from the bundle reads as false.
     */
    private var skipInit = false

    /**
     * When true, load() calls ADManager.setChildDirected() before init; false never undoes an
     * earlier call.
     */
    private var forChild = false
    /**
     * Forwarded unchanged to Admob.logPaidEvent; stays null when the config has no params bundle.
     */
    private var commonConfig: String? = null

    /**
     * Filled by loadNativeAd and read later by getTag() and the paid-event callback.
     */
    private var adId = ""

    /**
     * Handed to NativeAdOptions.setAdChoicesPlacement when the request is built.
     */
    private var adChoicesPosition: Int =
        NativeAdOptions.ADCHOICES_TOP_RIGHT

    /**
     * Inflated for the ad content; it must hold ad_headline, ad_body and ad_action as TextViews
     * and ad_icon as an ImageView, or a cast throws and inflateAdView returns null.
     */
    var layoutId = R.layout.ad_native_banner
        private set

    /**
     * Outer layout that receives the bound NativeAdView inside its ad_container.
     */
    private var rootLayoutId = R.layout.ad_native_banner_root


    /**
     * 用加载完成的 NativeAd 填充广告布局，并返回包含广告的根布局
     */
    @Synchronized
    private fun inflateAdView(context: Context, layoutId: Int, ad: NativeAd?): View? {
        // Any Throwable while inflating or binding is logged and turns into a null result, so
        // callers see one failure path for bad layouts and bad assets alike.
        try {
            val adView = LayoutInflater.from(context)
                    .inflate(layoutId, null)

            if (ad != null) {
                // Headline and body are joined with a space before the check, e.g. "Big Sale" and
                // "Today only" become "Big Sale Today only"; a blocked match returns null and the
                // caller reports a load failure.
                if (ServerData.isBlockedContent(context, ad.headline + " " + ad.body)) {
                    return null
                }

                // The content view fills the wrapper's width and wraps its height.
                val adContainer = NativeAdView(context.applicationContext)
                adContainer.addView(
                        adView, ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                )
                )
                // Asset views are registered on the NativeAdView before setNativeAd so the SDK can
                // attribute clicks and impressions to them.
                adContainer.headlineView = adView.findViewById(R.id.ad_headline)
                adContainer.bodyView = adView.findViewById(R.id.ad_body)
                adContainer.callToActionView = adView.findViewById(R.id.ad_action)
                adContainer.iconView = adView.findViewById(R.id.ad_icon)

                (adContainer.headlineView as TextView).text = ad.headline
                (adContainer.bodyView as TextView).text = ad.body
                (adContainer.callToActionView as TextView).text = ad.callToAction

                // Without an icon the ImageView is hidden rather than left empty.
                val icon = ad.icon
                if (icon != null) {
                    (adContainer.iconView as ImageView).setImageDrawable(icon.drawable)
                } else {
                    (adContainer.iconView as ImageView).visibility = View.GONE
                }

                // 向NativeAdView注册native ad对象
                adContainer.setNativeAd(ad)

                // The root layout must contain a LinearLayout with id ad_container; any other type
                // fails the cast, is logged below, and yields null.
                val rootView = LayoutInflater.from(context)
                        .inflate(rootLayoutId, null)
                val adGroup = rootView.findViewById<View>(R.id.ad_container) as LinearLayout
                adGroup.addView(adContainer)

                return rootView
            }
        } catch (e: Throwable) {
            ADLogUtil.getInstance().logThrowable(context, e)
        }
        return null
    }

    /**
     * 加载 Native Ad
     */
    private fun loadNativeAd(activity: Activity, adConfig: ADConfig) {
        // Any exception during request setup is reported to the listener as a generic failure and
        // logged.
        try {
            val id = adConfig.getId()

            if (Promoter.debug) {
                Log.e("ad_log", "$TAG:id $id")
            }

            //init admob
            if (!Promoter.isMute(activity) && !VoiceUtils.isMute(activity)) {
                Admob.setAppMuted(activity, false)
            }
            // adId is stored before building the loader, so getTag() and the paid-event callback use
            // this id; until then it is empty.
            this.adId = id

            // The loader uses the application context, while callbacks still log and report
            // against the activity.
            val builder = AdLoader.Builder(activity.applicationContext, id)
            setNativeAdLoadedListener(activity, builder)

            // Only clicks, impressions and failures reach the listener; success is reported from
            // the native-ad callback, so onAdLoaded, onAdOpened and onAdClosed just log.
            val adListener = object : AdListener() {

                override fun onAdClicked() {
                    super.onAdClicked()
                    ADLogUtil.getInstance().log(activity, "$TAG:onAdClicked")
                    listener?.onAdClicked(activity)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    ADLogUtil.getInstance().log(activity, "$TAG:onAdClosed")
                }

                override fun onAdFailedToLoad(error: LoadAdError) {
                    super.onAdFailedToLoad(error)
                    ADLogUtil.getInstance().log(
                            activity,
                            "$TAG:onAdFailedToLoad errorCode:${error
                                .getCode()} -> ${error.getMessage()}"
                    )
                    // The listener gets the same text as the log line, with the SDK error code and
                    // message embedded.
                    listener?.onAdLoadFailed(
                            activity,
                            ADErrorMessage(
                                    "$TAG:onAdFailedToLoad errorCode:${error.getCode()} -> ${error.getMessage()}"
                            )
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    listener?.onAdImpression(activity)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    ADLogUtil.getInstance().log(activity, "$TAG:onAdLoaded")
                }


                override fun onAdOpened() {
                    super.onAdOpened()
                    ADLogUtil.getInstance().log(activity, "$TAG:onAdOpened")
                }
            }
            builder.withAdListener(adListener)

            // 设置参数
            val options = NativeAdOptions.Builder()
            // One image per ad, with images loaded by the SDK instead of returned as URLs, and
            // landscape media preferred.
            options.setRequestMultipleImages(false)
            options.setReturnUrlsForImageAssets(false)
            options.setAdChoicesPlacement(adChoicesPosition)
            options.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)

            val videoOptions = VideoOptions.Builder().build()
            options.setVideoOptions(videoOptions)
            builder.withNativeAdOptions(options.build())

            val request = AdRequest.Builder()
            // With non-personalized consent the request carries the npa=1 extra for the AdMob
            // adapter; any other status sends a plain request.
            if (ServerData.getConsentStatus(activity) === ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                request.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            // Loading is asynchronous; results arrive through the native-ad callback or
            // onAdFailedToLoad.
            builder.build().loadAd(request.build())


        } catch (e: Throwable) {
            listener?.onAdLoadFailed(activity, ADErrorMessage("$TAG:load exception, please check log"))
            ADLogUtil.getInstance().logThrowable(activity, e)
        }
    }

    private fun setNativeAdLoadedListener(activity: Activity, builder: AdLoader.Builder) {

        val onNativeAdLoadedListener = NativeAd.OnNativeAdLoadedListener {

            // The field is overwritten on every delivery, and later steps read the field rather
            // than the lambda argument.
            nativeAd = it

            ADLogUtil.getInstance().log(activity, "$TAG:onNativeAdLoaded")

            // 用加载完成的 nativeAd 生成广告布局
            val adView = inflateAdView(activity, layoutId, nativeAd)

            if (listener != null) {
                if (adView != null) {
                    listener.onAdLoaded(activity, adView)

                    // The paid-event listener is attached only when a view was delivered, and it
                    // reads adId and commonConfig at event time.
                    if (nativeAd != null) {
                        nativeAd!!.setOnPaidEventListener(object : OnPaidEventListener {
                            override fun onPaidEvent(adValue: AdValue) {
                                Admob.logPaidEvent(
                                    activity,
                                    adValue,
                                    adId,
                                    nativeAd?.responseInfo?.mediationAdapterClassName,
                                    TAG,
                                    commonConfig
                                )
                            }
                        })
                    }
                } else {
                    // Reached when inflateAdView returned null: blocked text, a layout that does
                    // not match the expected views, or any binding exception.
                    listener.onAdLoadFailed(activity, ADErrorMessage("$TAG:getAdView failed"))
                }
            }

        }

        builder.forNativeAd(onNativeAdLoadedListener)
    }


    /**
     * Shares the instance lock with inflateAdView, so an ad cannot be destroyed while it is being
     * bound.
     */
    @Synchronized
    override fun destroy(activity: Activity?) {
        try {
            if (nativeAd != null) {
                nativeAd?.destroy()
            }
            nativeAd = null
        } catch (e: Throwable) {
            ADLogUtil.getInstance().logThrowable(activity, e)
        }
    }

    /**
     * Before any loadNativeAd call the key is formatted from an empty adId.
     */
    override fun getTag(): String {
        // Combines this class's TAG with formatKey(adId).
        return "$TAG@${formatKey(adId)}"
    }

    override fun load(
            activity: Activity?,
            request: ADRequest?,
            listener: ADMediation.MediationListener?
    ) {
        ADLogUtil.getInstance().log(activity, "$TAG:load")

        // A null listener cannot be notified, so it throws; every other missing argument is
        // reported through the listener and nothing is loaded.
        if (activity == null || request == null || request.getConfig() == null ||
            listener == null
        ) {
            if (listener == null) {
                throw IllegalArgumentException("$TAG:Please check MediationListener is right.")
            } else {
                listener.onAdLoadFailed(activity, ADErrorMessage("$TAG:Please check params is right."))
            }
            return
        }

        // Fields are assigned only after validation passes, so a rejected call leaves the previous
        // state untouched.
        this.listener = listener
        adConfig = request.getConfig()


        /**
         * 从配置的bundle中读取参数
         */
        if (adConfig?.getParams() != null) {
            // Missing boolean keys read as false, and the layout ids fall back to the defaults.
            forChild = adConfig!!.getParams()!!.getBoolean("ad_for_child")
            // Each key falls back to the class defaults; commonConfig becomes an empty string when
            // absent.
            adChoicesPosition = adConfig!!.getParams()!!.getInt(
                    "ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT
            )
            // 从bundle获取布局ID，如果没有提供则使用默认布局
            layoutId = adConfig!!.getParams()!!.getInt("layout_id", R.layout.ad_native_banner)
            rootLayoutId = adConfig!!.getParams()!!.getInt("root_layout_id", R.layout.ad_native_banner_root)
            commonConfig = adConfig!!.getParams()!!.getString("common_config", "")
            skipInit = adConfig!!.getParams()!!.getBoolean("skip_init")
        }

        // Applied before init so the child-directed setting is in place for the coming request.
        if (forChild) {
            ADManager.setChildDirected()
        }

        /**
         * 初始化admob
         */
        Admob.init(activity, skipInit, object : AdmobInitListener {
            override fun onInitResult(isSuccess: Boolean) {
                // Both the load and the failure report run on the UI thread, whichever thread
                // delivers the init result.
                activity.runOnUiThread(Runnable {
                    if (isSuccess) {
                        // Uses the adConfig field set just above, not a value captured at request
                        // time.
                        loadNativeAd(activity, adConfig)
                    } else {
                        listener?.onAdLoadFailed(
                                activity, ADErrorMessage(
                                "$TAG:Admob has not been inited or is initing"
                        )
                        )
                    }
                })
            }
        })

    }

    /**
     * Pause and resume need no handling for this ad, so both are left empty.
     */
    override fun onPause() {
    }

    override fun onResume() {
    }


}
