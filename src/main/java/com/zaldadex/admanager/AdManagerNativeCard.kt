/*
 * Loads one AdMob native ad and turns it into a card view for a mediation layer. load checks its
 * arguments, copies optional params from the config into fields, initialises Admob, and on success
 * calls loadNativeAd on the UI thread, which builds an AdLoader with listeners, options and a
 * request. When the ad arrives, the callback from attachNativeAdListener builds the view with
 * buildAdView and reports either onAdLoaded with that view or onAdLoadFailed, since buildAdView
 * returns null to reject an ad. The fields set in load and the listener are read later by these
 * callbacks, so load must run first; destroy releases the stored ad.
 */
package com.zaldadex.admanager

import android.app.Activity
import android.os.Build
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
import com.obrobex.baseadlib.ads.mediation.NativeCardMediation
import com.obrobex.baseadlib.data.ServerData
import com.obrobex.baseadlib.log.ADLogUtil
import com.obrobex.baseadlib.utils.VoiceUtils

/**
 * Holds at most one NativeAd at a time in nativeAd, replaced each time the loaded-ad callback
 * fires.
 */
class AdManagerNativeCard : NativeCardMediation() {
    private val tag = "AdManagerNativeCard"

    /**
     * Set by the loaded-ad callback, read again by the paid-event listener for the mediation
     * adapter name, and set to null by destroy.
     */
    private var nativeAd: NativeAd? = null

    /**
     * Assigned in load only after the argument checks pass, so it is never read before a
     * successful load call.
     */
    private lateinit var adConfig: ADConfig
    /**
     * Passed to Admob.init; Bundle.getBoolean yields false when "skip_init" is absent.
     */
    private var skipInit: Boolean = false
    private var adForChild: Boolean = false
    private var adChoicesPosition: Int = NativeAdOptions.ADCHOICES_TOP_RIGHT
    /**
     * The inflated layout must contain TextViews ad_headline, ad_body and ad_action, an ImageView
     * ad_icon and ad_cover_image, and a LinearLayout ad_media_container; buildAdView casts these
     * or applies !!, so a missing one throws and the ad is dropped.
     */
    private var layoutId: Int = R.layout.ad_native_card
    /**
     * Forwarded unchanged to Admob.logPaidEvent; an empty string when the params lack
     * "common_config".
     */
    private var commonConfig: String? = null
    private var banVideo = false
    /**
     * Pixel width used to give video media a fixed height; it stays 0 when the config has no
     * params.
     */
    private var coverWidth: Float = 0f
    /**
     * Lateinit and set in load, so the AdListener callbacks and the catch in loadNativeAd can
     * report through it only after load has stored it.
     */
    private lateinit var listener: ADMediation.MediationListener

    /**
     * Stays empty until loadNativeAd runs, so getTag before then formats an empty key.
     */
    private var adUnitId = ""

    override fun getTag(): String {
        return tag + "@" + formatKey(adUnitId)
    }

    /**
     * Shares the instance lock with buildAdView, so the ad cannot be destroyed while a view is
     * being built from it.
     */
    @Synchronized
    override fun destroy(activity: Activity?) {
        try {
            // Any throwable here is logged rather than rethrown, and the field is left unchanged
            // if destroy itself throws.
            nativeAd?.destroy()
            nativeAd = null
        } catch (throwable: Throwable) {
            ADLogUtil.getInstance().logThrowable(activity, throwable)
        }
    }

    /**
     * A null listener throws IllegalArgumentException, because there is nothing to report through;
     * a null activity, request or config is reported as a load failure instead.
     */
    override fun load(activity: Activity?, adRequest: ADRequest?, mediationListener: ADMediation.MediationListener?) {
        ADLogUtil.getInstance().log(activity, "$tag:load")
        if (activity == null || adRequest?.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            } else {
                mediationListener.onAdLoadFailed(
                    activity,
                    ADErrorMessage("$tag:Please check params is right.")
                )
            }
            return
        }
        // Stored before the SDK check so that every later failure, including asynchronous ones,
        // goes through the same listener.
        listener = mediationListener
        // Below API 19 the load fails at once, without initialising Admob.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mediationListener.onAdLoadFailed(
                activity,
                ADErrorMessage("$tag:Android SDK < 19, will not show cover")
            )
            return
        }
        adConfig = adRequest.getConfig()
        // With no params, every field keeps its current value: the defaults on the first load, or
        // the values from an earlier load on reuse.
        if (adConfig.getParams() != null) {
            adForChild = adConfig.getParams().getBoolean("ad_for_child")
            adChoicesPosition = adConfig.getParams().getInt("ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT)
            layoutId = adConfig.getParams().getInt("layout_id", R.layout.ad_native_card)
            commonConfig = adConfig.getParams().getString("common_config", "")
            banVideo = adConfig.getParams().getBoolean("ban_video", banVideo)
            // The default is 90% of the screen width, e.g. a 1080 px display gives 972f.
            coverWidth = adConfig.getParams()
                .getFloat("cover_width", activity.resources.displayMetrics.widthPixels * 0.9f)
            skipInit = adConfig.getParams().getBoolean("skip_init")
        }

        // Only a true value triggers setChildDirected; false makes no call here.
        if (adForChild) {
            ADManager.setChildDirected()
        }
        // runOnUiThread moves the result handling to the main thread, where the ad request and
        // view inflation then happen.
        Admob.init(activity, skipInit, object : AdmobInitListener {
            override fun onInitResult(isSuccess: Boolean) {
                activity.runOnUiThread {
                    if (isSuccess) {
                        // Uses the field adConfig, which has been assigned by this point.
                        loadNativeAd(activity, adConfig)
                    } else {
                        mediationListener?.onAdLoadFailed(
                            activity,
                            ADErrorMessage("$tag:Admob has not been inited or is initing")
                        )
                    }
                }
            }
        })
    }

    /**
     * Builds the loader, its listeners, its options and the request, then starts the asynchronous
     * load; any throwable during setup becomes a single load failure.
     */
    private fun loadNativeAd(activity: Activity, adConfig: ADConfig?) {
        try {
            // A null config throws here; the catch below reports it as a load failure.
            val id = adConfig!!.getId()
            if (Promoter.debug) {
                Log.e("ad_log", "$tag:id $id")
            }
            // The app is unmuted only when both mute checks say not muted; otherwise the mute
            // state is left as it is.
            if (!Promoter.isMute(activity) && !VoiceUtils.isMute(activity)) {
                Admob.setAppMuted(activity, false)
            }
            // Kept for getTag() and for paid-event reports.
            adUnitId = id
            val builder = AdLoader.Builder(activity.applicationContext, id)

            // The native-ad callback has to be attached before build() is called, because that
            // callback is what reports success.
            attachNativeAdListener(activity, builder)
            // Only clicks, impressions and load failures reach the mediation listener; success is
            // not reported from onAdLoaded, because it needs the built view from the native-ad
            // callback.
            builder.withAdListener(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    ADLogUtil.getInstance().log(activity, "$tag:onAdClicked")
                    listener.onAdClicked(activity)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    ADLogUtil.getInstance().log(activity, "$tag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    ADLogUtil.getInstance().log(
                        activity,
                        "$tag:onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage()
                    )
                    listener.onAdLoadFailed(
                        activity,
                        ADErrorMessage("$tag:onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage())
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    ADLogUtil.getInstance().log(activity, "$tag:onAdImpression")
                    listener.onAdImpression(activity)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    ADLogUtil.getInstance().log(activity, "$tag:onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    ADLogUtil.getInstance().log(activity, "$tag:onAdOpened")
                }
            })

            // Asks for one image, returned as a drawable rather than a URL, because buildAdView
            // reads the first image's drawable to measure it.
            val options = NativeAdOptions.Builder()
            options.setRequestMultipleImages(false)
            options.setReturnUrlsForImageAssets(false)
            options.setAdChoicesPlacement(adChoicesPosition)
            options.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE)
            val videoOptions = VideoOptions.Builder()
            // Video starts muted whatever the app mute check above decided.
            videoOptions.setStartMuted(true)
            options.setVideoOptions(videoOptions.build())
            builder.withNativeAdOptions(options.build())

            val adRequestBuilder = AdRequest.Builder()
            // For non-personalised consent, AdMob receives the extra npa="1" through the
            // AdMobAdapter extras bundle.
            if (ServerData.getConsentStatus(activity) === ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
            }
            // loadAd returns at once; results arrive later through the two listeners attached
            // above.
            builder.build().loadAd(adRequestBuilder.build())

        } catch (throwable: Throwable) {
            listener.onAdLoadFailed(activity, ADErrorMessage("$tag:load exception, please check log"))
            ADLogUtil.getInstance().logThrowable(activity, throwable)
        }
    }

    private fun attachNativeAdListener(activity: Activity, builder: AdLoader.Builder) {
        builder.forNativeAd(NativeAd.OnNativeAdLoadedListener {
            // Stored in the field that destroy(activity) clears.
            nativeAd = it
            ADLogUtil.getInstance().log(activity, "$tag:onNativeAdLoaded")
            // Builds the view from the layoutId field and the ad just stored.
            val adView: View? = buildAdView(activity, layoutId, nativeAd)
            // A null view means the ad was rejected by the content, ratio or video rules, or the
            // build threw, and it is reported as a load failure.
            if (adView != null) {
                listener.onAdLoaded(activity, adView)
                // The paid-event listener is attached only to ads whose view was built
                // successfully.
                nativeAd?.setOnPaidEventListener(OnPaidEventListener { adValue ->
                    val adNetwork = nativeAd?.responseInfo?.mediationAdapterClassName

                    Admob.logPaidEvent(
                        activity,
                        adValue,
                        adUnitId, adNetwork,
                        tag,
                        commonConfig
                    )
                })
            } else {
                listener.onAdLoadFailed(activity, ADErrorMessage("$tag:getAdView return null"))
            }
        })
    }


    /**
     * Returns the finished NativeAdView, or null to reject the ad; the root is inflated before any
     * check is made.
     */
    @Synchronized
    private fun buildAdView(activity: Activity, layoutId: Int, nativeAd: NativeAd?): View? {
        try {
            // Inflating with a null parent drops the layout params declared on the layout's root
            // element.
            val root = LayoutInflater.from(activity).inflate(layoutId, null)
            if (nativeAd != null) {
                // Concatenation turns a null headline or body into the text "null" before the
                // blocked-content check.
                if (ServerData.isBlockedContent(activity, nativeAd.headline + " " + nativeAd.body)) {
                    return null
                }

                // Only the first image is considered; an absent or empty list skips the image
                // ratio checks.
                val image: NativeAd.Image? = if (nativeAd.images == null
                    || nativeAd.images.isEmpty()
                ) null else nativeAd.images[0]

                // Default cover ratio, kept when there is no image or drawable, when the image is
                // wider than 2, or when reading the image throws.
                var coverRatio = 1.9108280254777070063694267515924f
                if (image != null) {
                    try {
                        val imgDrawable = image.drawable
                        if (imgDrawable != null) {
                            // Width over height, e.g. 1200x628 gives about 1.91 and is kept,
                            // 1000x1000 gives 1.0 and is rejected, 1600x600 gives about 2.67 and
                            // falls back to the default.
                            coverRatio =
                                imgDrawable.intrinsicWidth.toFloat() / imgDrawable.intrinsicHeight

                            // Accepted image ratios are 1.25 to 2. A narrower image drops the ad;
                            // the loaded listener reports the null view.
                            if (coverRatio < 1.25f) {
                                ADLogUtil.getInstance().log(
                                    activity,
                                    "$tag:onAdFailedToLoad bitmap weight/height  < 1.25f, load next."
                                )
                                return null
                            } else if (coverRatio > 2) {
                                // too wide: fall back to the default cover ratio
                                coverRatio = 1.9108280254777070063694267515924f
                            }
                            // The log shows the raw image ratio, not the adjusted coverRatio.
                            ADLogUtil.getInstance().log(
                                activity,
                                tag + " cover " + imgDrawable.intrinsicWidth + "/" + imgDrawable.intrinsicHeight + " # " + imgDrawable.intrinsicWidth.toFloat() / imgDrawable.intrinsicHeight
                            )
                        }
                    } catch (e: Exception) {
                        // An exception here is swallowed, and coverRatio keeps whatever value it
                        // had when the exception happened.
                        e.printStackTrace()
                    }

                }

                var isVideo = false
                try {
                    // A video ratio of 0 is treated as unknown: the ad is kept and coverRatio stays as
                    // computed above.
                    if (nativeAd.mediaContent.hasVideoContent()) {
                        val mediaContent = nativeAd.mediaContent

                        var videoRatio = mediaContent.aspectRatio
                        ADLogUtil.getInstance().log(activity, "UnifiedNativeAd is video $videoRatio")
                        // For example, 16:9 (about 1.78) is accepted and replaces coverRatio,
                        // while 9:16 (0.5625) rejects the ad; unlike image ratios, video ratios
                        // above 2 are not capped.
                        if (videoRatio.compareTo(0.0f) != 0 && videoRatio < 1.25f) {
                            return null
                        }

                        if (videoRatio.compareTo(0.0f) != 0) coverRatio = videoRatio
                        isVideo = true
                    }
                } catch (e: Throwable) {
                    // isVideo is set last in the try, so a throw anywhere in it leaves isVideo
                    // false.
                    e.printStackTrace()
                }
                // Video ads are dropped when banned by config or by ServerData.isVideoAdBanned.
                if (isVideo && (banVideo || ServerData.isVideoAdBanned(activity))) {
                    return null
                }

                // Wraps the inflated root and registers each asset view with the ad view.
                val adView = NativeAdView(activity.applicationContext)
                adView.addView(root)
                adView.setHeadlineView(root.findViewById(R.id.ad_headline))
                adView.setBodyView(root.findViewById(R.id.ad_body))
                adView.setCallToActionView(root.findViewById(R.id.ad_action))

                adView.setIconView(root.findViewById(R.id.ad_icon))

                // The static cover image is hidden and the media container is shown, so the
                // MediaView takes the cover's place.
                val coverView: ImageView = root.findViewById(R.id.ad_cover_image)!!
                coverView.setVisibility(View.GONE)
                val adCoverContainer: LinearLayout = root.findViewById(R.id.ad_media_container)!!
                adCoverContainer.setVisibility(View.VISIBLE)

                // CoverMediaView fixes its own height as measured width divided by coverRatio.
                var mediaView = CoverMediaView(coverRatio, activity, activity)
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                if (isVideo) {
                    // A video also gets an explicit height of coverWidth / coverRatio, e.g. 972 /
                    // 1.78 gives 546 px.
                    if (coverRatio.compareTo(0.0f) != 0) {
                        mediaView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (coverWidth / coverRatio).toInt()
                        )
                    } else mediaView.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                } else mediaView.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                adCoverContainer.addView(mediaView)
                // Set before setMediaContent, which is when the MediaView adds its image child;
                // that child gets adjustViewBounds so it keeps the image's proportions.
                mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View, child: View) {
                        if (child is ImageView) {
                            child.adjustViewBounds = true
                        }
                    }

                    override fun onChildViewRemoved(parent: View, child: View) {}
                })
                adView.setMediaView(mediaView)
                mediaView.setMediaContent(nativeAd.mediaContent)

                (adView.getHeadlineView() as TextView).text = nativeAd.headline
                (adView.getBodyView() as TextView).text = nativeAd.body
                (adView.getCallToActionView() as TextView).text = nativeAd.callToAction

                // With no icon, the icon view is hidden instead of being left empty.
                val icon = nativeAd.icon
                if (icon != null) {
                    (adView.getIconView() as ImageView).setImageDrawable(icon.drawable)
                } else {
                    (adView.getIconView() as ImageView).setVisibility(View.GONE)
                }

                // setNativeAd is called last, after every asset view is registered and filled.
                adView.setNativeAd(nativeAd)
                return adView
            }
        } catch (throwable: Throwable) {
            ADLogUtil.getInstance().logThrowable(activity, throwable)
        }

        // Reached when nativeAd is null or after a caught throwable.
        return null
    }

    companion object
}
