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

class AdManagerNativeCard : NativeCardMediation() {
    private val tag = "AdManagerNativeCard"

    private var nativeAd: NativeAd? = null

    private lateinit var adConfig: ADConfig
    private var skipInit: Boolean = false
    private var adForChild: Boolean = false
    private var adChoicesPosition: Int = NativeAdOptions.ADCHOICES_TOP_RIGHT
    private var layoutId: Int = R.layout.c
    private var commonConfig: String? = null
    private var banVideo = false
    private var coverWidth: Float = 0f
    private lateinit var listener: ADMediation.MediationListener

    private var adUnitId = ""

    override fun b(): String {
        return tag + "@" + c(adUnitId)
    }

    /**
     * Shares the instance lock with buildAdView, so clearing nativeAd cannot interleave with
     * building a view from it.
     */
    @Synchronized
    override fun a(activity: Activity?) {
        try {
            nativeAd?.a()
            nativeAd = null
        } catch (throwable: Throwable) {
            ADLogUtil.a().c(activity, throwable)
        }
    }

    override fun d(activity: Activity?, adRequest: ADRequest?, mediationListener: ADMediation.MediationListener?) {
        ADLogUtil.a().b(activity, "$tag:load")
        // A null listener throws, because there is nothing to report to; other missing params are
        // reported through the listener instead.
        if (activity == null || adRequest?.a() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw IllegalArgumentException("$tag:Please check MediationListener is right.")
            } else {
                mediationListener.d(
                    activity,
                    ADErrorMessage("$tag:Please check params is right.")
                )
            }
            return
        }
        // Set before the SDK check because the ad callbacks read this lateinit field.
        listener = mediationListener
        if (Build.VERSION.SDK_INT < 19) {
            mediationListener.d(
                activity,
                ADErrorMessage("$tag:Android SDK < 19, will not show cover")
            )
            return
        }
        adConfig = adRequest.a()
        // Options are overwritten only when the bundle exists; otherwise values from an earlier
        // load on this instance stay.
        if (adConfig.b() != null) {
            adForChild = adConfig.b().getBoolean("ad_for_child")
            // A missing key gives 1, not the field's initial value.
            adChoicesPosition = adConfig.b().getInt("ad_choices_position", 1)
            layoutId = adConfig.b().getInt("layout_id", R.layout.c)
            commonConfig = adConfig.b().getString("common_config", "")
            banVideo = adConfig.b().getBoolean("ban_video", banVideo)
            // Defaults to 90% of the screen width, e.g. 1080 px gives 972f.
            coverWidth = adConfig.b()
                .getFloat("cover_width", activity.resources.displayMetrics.widthPixels * 0.9f)
            skipInit = adConfig.b().getBoolean("skip_init")
        }

        if (adForChild) {
            ADManager.a()
        }
        Admob.e(activity, skipInit, object : AdmobInitListener {
            override fun a(isSuccess: Boolean) {
                // The init result may arrive off the main thread, so loading and view building are
                // posted to the UI thread.
                activity.runOnUiThread {
                    if (isSuccess) {
                        loadNativeAd(activity, adConfig)
                    } else {
                        mediationListener?.d(
                            activity,
                            ADErrorMessage("$tag:Admob has not been inited or is initing")
                        )
                    }
                }
            }
        })
    }

    private fun loadNativeAd(activity: Activity, adConfig: ADConfig?) {
        try {
            // A null config throws here; the catch below only logs it, so no listener callback
            // fires.
            val id = adConfig!!.a()
            if (Promoter.a) {
                Log.e("ad_log", "$tag:id $id")
            }
            if (!Promoter.g(activity) && !VoiceUtils.c(activity)) {
                Admob.h(activity, false)
            }
            // Kept for b() and for paid-event reports.
            adUnitId = id
            val builder = AdLoader.Builder(activity.applicationContext, id)

            attachNativeAdListener(activity, builder)
            builder.e(object : AdListener() {
                override fun onAdClicked() {
                    super.onAdClicked()
                    ADLogUtil.a().b(activity, "$tag:onAdClicked")
                    listener.c(activity)
                }

                override fun onAdClosed() {
                    super.onAdClosed()
                    ADLogUtil.a().b(activity, "$tag:onAdClosed")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    ADLogUtil.a().b(
                        activity,
                        "$tag:onAdFailedToLoad errorCode:" + loadAdError.a() + " -> " + loadAdError.c()
                    )
                    listener.d(
                        activity,
                        ADErrorMessage("$tag:onAdFailedToLoad errorCode:" + loadAdError.a() + " -> " + loadAdError.c())
                    )
                }

                override fun onAdImpression() {
                    super.onAdImpression()
                    ADLogUtil.a().b(activity, "$tag:onAdImpression")
                    listener.f(activity)
                }

                override fun onAdLoaded() {
                    super.onAdLoaded()
                    ADLogUtil.a().b(activity, "$tag:onAdLoaded")
                }

                override fun onAdOpened() {
                    super.onAdOpened()
                    ADLogUtil.a().b(activity, "$tag:onAdOpened")
                }
            })

            val b = NativeAdOptions.Builder()
            b.e(false)
            b.f(false)
            b.b(adChoicesPosition)
            b.c(2)
            val builderv = VideoOptions.Builder()
            builderv.b(true)
            b.g(builderv.a())
            builder.g(b.a())

            val adRequestBuilder = AdRequest.Builder()
            // Non-personalized consent is passed to AdMob as the "npa" extra with value "1".
            if (ServerData.p(activity) === ConsentStatus.NON_PERSONALIZED) {
                val extras = Bundle()
                extras.putString("npa", "1")
                adRequestBuilder.b(AdMobAdapter::class.java, extras)
            }
            builder.a().a(adRequestBuilder.c())

        } catch (throwable: Throwable) {
            ADLogUtil.a().c(activity, throwable)
        }
    }

    private fun attachNativeAdListener(activity: Activity, builder: AdLoader.Builder) {
        builder.c(NativeAd.OnNativeAdLoadedListener {
            // Stored in the field that a(activity) clears.
            nativeAd = it
            ADLogUtil.a().b(activity, "$tag:onNativeAdLoaded")
            val adView: View? = buildAdView(activity, layoutId, nativeAd)
            if (adView != null) {
                listener.a(activity, adView)
                // The paid-event listener is only attached when a view was built.
                nativeAd?.i(OnPaidEventListener { adValue ->
                    val adNetwork = nativeAd?.h()?.a()

                    Admob.g(
                        activity,
                        adValue,
                        adUnitId, adNetwork,
                        tag,
                        commonConfig
                    )
                })
            } else {
                listener.d(activity, ADErrorMessage("$tag:getAdView return null"))
            }
        })
    }


    @Synchronized
    private fun buildAdView(activity: Activity, layoutId: Int, nativeAd: NativeAd?): View? {
        try {
            val root = LayoutInflater.from(activity).inflate(layoutId, null)
            if (nativeAd != null) {
                // A true result for headline plus body drops the ad; the loaded listener then
                // reports "getAdView return null".
                if (ServerData.Q(activity, nativeAd.d() + " " + nativeAd.b())) {
                    return null
                }

                // Only the first image is used; a null or empty list keeps the default ratio.
                val image: NativeAd.Image? = if (nativeAd.f() == null
                    || nativeAd.f().isEmpty()
                ) null else nativeAd.f()[0]

                // Default width/height ratio, used when there is no usable image or the image is
                // too wide.
                var img = 1.9108280254777070063694267515924f
                if (image != null) {
                    try {
                        val imgDrawable = image.a()
                        if (imgDrawable != null) {
                            // Width over height, e.g. 1200x628 gives about 1.91 and is kept;
                            // 600x600 gives 1.0 and is rejected. A zero height gives infinity and
                            // falls to the default.
                            img =
                                imgDrawable.intrinsicWidth.toFloat() / imgDrawable.intrinsicHeight

                            // Accepted image ratios are 1.25 to 2.
                            if (img < 1.25f) {
                                ADLogUtil.a().b(
                                    activity,
                                    "$tag:onAdFailedToLoad bitmap weight/height  < 1.25f, load next."
                                )
                                listener.d(
                                    activity,
                                    ADErrorMessage("$tag:onAdFailedToLoad bitmap weight/height  > 1.25f, load next.")
                                )
                                return null
                            } else if (img > 2) {
                                // too wide: fall back to the default cover ratio
                                img = 1.9108280254777070063694267515924f
                            }
                            ADLogUtil.a().b(
                                activity,
                                tag + " cover " + imgDrawable.intrinsicWidth + "/" + imgDrawable.intrinsicHeight + " # " + imgDrawable.intrinsicWidth.toFloat() / imgDrawable.intrinsicHeight
                            )
                        }
                    } catch (e: Exception) {
                        // Any failure reading the image keeps the default ratio.
                        e.printStackTrace()
                    }

                }

                var isVideo = false
                try {
                    // A video ratio of 0 is treated as unknown: the ad is kept and img stays as
                    // computed above.
                    if (nativeAd.g().a()) {
                        val mediaContent = nativeAd.g()

                        var m = mediaContent.aspectRatio
                        ADLogUtil.a().b(activity, "UnifiedNativeAd is video $m")
                        // Videos narrower than 1.25 are dropped; the loaded listener reports the
                        // null view.
                        if (m.compareTo(0.0f) != 0 && m < 1.25f) {
                            return null
                        }

                        if (m.compareTo(0.0f) != 0) img = m
                        isVideo = true
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                // Video ads are dropped when banned by config or when ServerData.c is true.
                if (isVideo && (banVideo || ServerData.c(activity))) {
                    return null
                }

                val adView = NativeAdView(activity.applicationContext)
                adView.addView(root)
                adView.setHeadlineView(root.findViewById(R.id.g))
                adView.setBodyView(root.findViewById(R.id.d))
                adView.setCallToActionView(root.findViewById(R.id.a))

                adView.setIconView(root.findViewById(R.id.e))

                val coverView: ImageView = root.findViewById(R.id.b)
                // The static cover is hidden; the media view shown in the container replaces it.
                coverView.setVisibility(View.GONE)
                val adCoverContainer: LinearLayout = root.findViewById(R.id.c)
                adCoverContainer.setVisibility(View.VISIBLE)

                val img_last = img
                // The ratio lets the view force its height to width / ratio.
                var mediaView = CoverMediaView(img_last, activity, activity)
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                if (isVideo) {
                    if (img_last.compareTo(0.0f) != 0) {
                        // Video height is fixed from the configured width, e.g. 972 / 1.5 = 648
                        // px.
                        mediaView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            (coverWidth / img_last).toInt()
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
                // Registered before setMediaContent, so an image child added for the content gets
                // adjustViewBounds and scales with its bounds.
                mediaView.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
                    override fun onChildViewAdded(parent: View, child: View) {
                        if (child is ImageView) {
                            child.adjustViewBounds = true
                        }
                    }

                    override fun onChildViewRemoved(parent: View, child: View) {}
                })
                adView.setMediaView(mediaView)
                mediaView.setMediaContent(nativeAd.g())

                (adView.getHeadlineView() as TextView).text = nativeAd.d()
                (adView.getBodyView() as TextView).text = nativeAd.b()
                (adView.getCallToActionView() as TextView).text = nativeAd.c()

                val icon = nativeAd.e()
                // Without an icon the icon view is hidden.
                if (icon != null) {
                    (adView.getIconView() as ImageView).setImageDrawable(icon.a())
                } else {
                    (adView.getIconView() as ImageView).setVisibility(View.GONE)
                }

                // Called after every asset view is registered and filled.
                adView.setNativeAd(nativeAd)
                return adView
            }
        } catch (throwable: Throwable) {
            ADLogUtil.a().c(activity, throwable)
        }

        return null
    }

    companion object
}
