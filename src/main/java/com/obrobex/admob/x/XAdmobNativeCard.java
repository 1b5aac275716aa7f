/*
 * Loads one native ad for an ad position through the Google Mobile Ads SDK and renders it into an
 * inflated card layout. load checks the request config, picks the ordered group of unit ids,
 * starts the SDK and then calls loadAt from index 0 on the UI thread. loadAt requests one id. A
 * load failure moves on to the next index until the last one, and a success goes to createAdView,
 * which can still reject the ad for blocked text, a narrow cover or a banned video. The fields set
 * in load are shared by all later callbacks, and destroy sets a flag that stops retries and
 * releases ads that arrive late.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.obrobex.admob.Admob;
import com.obrobex.admob.AdmobInitListener;
import com.obrobex.admob.R;
import com.obrobex.baseadlib.Promoter;
import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.NativeCardMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.VoiceUtils;

import java.util.ArrayList;
import java.util.List;

public class XAdmobNativeCard extends NativeCardMediation {

    /**
     * Request config kept from load; its params bundle supplies every tunable field below.
     */
    ADConfig config;
    boolean forChild;
    NativeAd nativeAd;
    /**
     * Pixel width used to size a video media view's height; load reads it from cover_width and
     * falls back to 90% of the display width.
     */
    public float coverWidth;
    String positionKey;
    String commonConfig;
    /**
     * Passed straight to Admob.init in load.
     */
    boolean skipInit;
    /**
     * Full unit id list from the config; load requires exactly XAdmobData.NUM_ADS distinct
     * entries, and log lines print each id's position in it.
     */
    ArrayList<String> idList;
    /**
     * Ordered ids that loadAt walks by index, as chosen by XAdmobData.selectGroups.
     */
    ArrayList<String> groupIds;
    /**
     * Receives the load outcome of each id, success or failure.
     */
    GroupUpdater groupUpdater;
    /**
     * Set in load and cleared by destroy, so callbacks that arrive after destroy report nothing
     * through it.
     */
    ADMediation.MediationListener listener;
    int adChoicesPosition = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    /**
     * Inflated card layout; createAdView looks up and casts views by id from it, so a custom
     * layout must hold the same ids with matching view types.
     */
    int layoutId = R.layout.ad_native_card;
    String adPositionKey = "";
    boolean banVideo = false;
    /**
     * Set only by destroy; checked before keeping a newly loaded ad and before moving on to the
     * next id.
     */
    boolean destroyed = false;


    /**
     * Destroys the ad only when one is held, so callers can pass the field without checking it
     * first.
     */
    private void releaseAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * Builds the bound ad view, or returns null to reject the ad. Inflation, the content checks
     * and asset binding all run here. It is synchronized on the instance, like destroy.
     */
    final synchronized View createAdView(@NonNull final Activity activity, int layoutId, NativeAd ad) {
        try {
            LayoutInflater inflater = LayoutInflater.from(activity);
            View outView = inflater.inflate(layoutId, null);
            if (ad != null) {
                // The headline and body are joined with a space and checked against the server
                // block list; a match rejects the ad before any view work.
                if (ServerData.isBlockedContent(activity, ad.getHeadline() + " " + ad.getBody())) {
                    return null;
                }
                // Default cover ratio of about 1.91, kept when there is no cover drawable or
                // reading it throws.
                float coverRatio = 1200f / 628f;
                List<NativeAd.Image> list = ad.getImages();
                NativeAd.Image coverImage = null;
                if (list != null && !list.isEmpty()) {
                    coverImage = list.get(0);
                }
                if (coverImage != null) {
                    try {
                        Drawable coverDrawable = coverImage.getDrawable();
                        if (coverDrawable != null) {
                            // For example, a 1200x628 drawable gives 1.91, which passes the check
                            // below.
                            coverRatio = (float) coverDrawable.getIntrinsicWidth() / (float) coverDrawable.getIntrinsicHeight();
                            // Covers narrower than 1.25 are refused. 1000x800 (exactly 1.25)
                            // passes and 600x600 (1.0) fails.
                            if (coverRatio < 1.25f) {
                                //图片宽高比太小
                                ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:onAdFailedToLoad bitmap weight/height  < 1.25f, load next.");
                                return null;
                            }
                            ADLogUtil.getInstance().log(activity, "XAdmobNativeCard cover " + coverDrawable.getIntrinsicWidth() + "/" + coverDrawable.getIntrinsicHeight() + " # " + ((float) coverDrawable.getIntrinsicWidth() / (float) coverDrawable.getIntrinsicHeight()));
                        }
                    } catch (Exception e) {
                        // Errors while reading the cover are swallowed, so the ad goes on with the
                        // default ratio.
                        e.printStackTrace();
                    }
                }

                // For video, a reported ratio of 0 counts as unknown: it neither rejects the ad
                // nor replaces coverRatio. A 16:9 video gives 1.78, which replaces the image
                // ratio, while a 1.0 video is rejected.
                boolean mIsVideoContent = false;
                try {
                    if (ad.getMediaContent().hasVideoContent()) {
                        float videoRatio = ad.getMediaContent().getAspectRatio();
                        ADLogUtil.getInstance().log(activity, "UnifiedNativeAd is video " + videoRatio);
                        if (videoRatio != 0 && videoRatio < 1.25f) {
                            return null;
                        }
                        mIsVideoContent = true;
                        if (videoRatio != 0) {
                            coverRatio = videoRatio;
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

                // Video ads are refused when the ban_video param or the server flag says so, even
                // though their ratio passed.
                if (mIsVideoContent && (banVideo || ServerData.isVideoAdBanned(activity))) {
                    return null;
                }

                // The SDK view wraps the inflated layout so the asset views registered below are
                // tied to the ad.
                NativeAdView unifiedNativeAdView = new NativeAdView(activity.getApplicationContext());

                unifiedNativeAdView.addView(outView);
                unifiedNativeAdView.setHeadlineView(outView.findViewById(R.id.ad_headline));
                unifiedNativeAdView.setBodyView(outView.findViewById(R.id.ad_body));
                unifiedNativeAdView.setCallToActionView(outView.findViewById(R.id.ad_action));
                unifiedNativeAdView.setIconView(outView.findViewById(R.id.ad_icon));
                ImageView outImg = outView.findViewById(R.id.ad_cover_image);
                // The static cover image is hidden because the media view added below shows both
                // images and video.
                outImg.setVisibility(View.GONE);

                final float coverRatioFinal = coverRatio;
                LinearLayout mediaContainer = outView.findViewById(R.id.ad_media_container);
                mediaContainer.setVisibility(View.VISIBLE);
                // The height is forced to width divided by the ratio, so 1000 px wide at 1.91
                // gives 523 px tall; a ratio of 0 keeps the parent's height spec.
                MediaView mediaView = new MediaView(activity) {
                    @Override
                    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                        super.onMeasure(widthMeasureSpec,
                                coverRatioFinal != 0f ? MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / coverRatioFinal), MeasureSpec.EXACTLY) : heightMeasureSpec);
                    }
                };
                mediaView.setImageScaleType(ImageView.ScaleType.FIT_CENTER);

                // Images get wrap_content and rely on the onMeasure override. Video with a known
                // ratio gets a fixed height, so coverWidth 972 at 1.78 gives 546 px.
                if (!mIsVideoContent || coverRatio == 0f) {
                    mediaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    mediaView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (coverWidth / coverRatio)));
                }

                mediaContainer.addView(mediaView);

                // ImageViews that the SDK adds inside the media view get adjustViewBounds, so
                // their bounds follow the image's aspect.
                mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
                    @Override
                    public void onChildViewAdded(View parent, View child) {
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            imageView.setAdjustViewBounds(true);
                        }
                    }

                    @Override
                    public void onChildViewRemoved(View parent, View child) {

                    }
                });
                unifiedNativeAdView.setMediaView(mediaView);
                mediaView.setMediaContent(ad.getMediaContent());

                ((TextView) unifiedNativeAdView.getHeadlineView()).setText(ad.getHeadline());
                ((TextView) unifiedNativeAdView.getBodyView()).setText(ad.getBody());
                ((TextView) unifiedNativeAdView.getCallToActionView())
                        .setText(ad.getCallToAction());

                // With no icon asset, the icon view is hidden rather than left blank.
                NativeAd.Image icon = ad.getIcon();
                if (icon != null) {
                    ((ImageView) unifiedNativeAdView.getIconView())
                            .setImageDrawable(icon.getDrawable());
                } else {
                    ((ImageView) unifiedNativeAdView.getIconView())
                            .setVisibility(View.GONE);
                }
                // setNativeAd comes last, after every asset view is registered and filled.
                unifiedNativeAdView.setNativeAd(ad);
                return unifiedNativeAdView;
            }

        } catch (Throwable t) {
            // Any error while building is logged and turns into a null result, which the load
            // callback reports as a failure.
            ADLogUtil.getInstance().logThrowable(activity, t);
        }
        return null;
    }

    /**
     * Requests the id at nextIndex in groupIds. Failure callbacks call this again with the next
     * index, so one load call can try each id in turn.
     */
    final void loadAt(final Activity activity, final int nextIndex) {
        // A missing group or an index past its end reports failure and requests nothing.
        if (groupIds == null || nextIndex >= groupIds.size()) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:Group index error."));
            }
            return;
        }
        final String adId = groupIds.get(nextIndex);

        try {

            if (Promoter.debug) {
                Log.e("ad_log", "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":id " + adId);
            }

            // App audio is unmuted only when neither mute check is set; otherwise the app's mute
            // state is left as it is. Video still starts muted through the video options below.
            if (!(Promoter.isMute(activity) || VoiceUtils.isMute(activity))) {
                Admob.setAppMuted(activity, false);
            }

            AdLoader.Builder builder = new AdLoader.Builder(activity.getApplicationContext(), adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdLoaded");
                    // The success is recorded before the destroyed check, so it is counted even
                    // when the ad is thrown away.
                    groupUpdater.onAdLoaded(activity, adId);
                    // An ad that arrives after destroy is released rather than kept.
                    if (destroyed) {
                        releaseAd(unifiedNativeAd);
                        return;
                    }
                    // Kept in the field so destroy can release it and the paid-event callback can
                    // read its response info.
                    nativeAd = unifiedNativeAd;

                    if (nativeAd != null) {
                        // When createAdView rejects the ad, failure is reported directly and no
                        // further id is tried.
                        View adView = createAdView(activity, layoutId, nativeAd);
                        if (adView != null && listener != null) {
                            listener.onAdLoaded(activity, adView);
                            // The paid listener is attached only after the view has been
                            // delivered. It logs the value with the mediation adapter class name,
                            // or an empty string when there is no response info.
                            nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                @Override
                                public void onPaidEvent(@NonNull AdValue adValue) {
                                    Admob.logPaidEvent(activity, adValue, positionKey, (nativeAd.getResponseInfo() != null ? nativeAd.getResponseInfo().getMediationAdapterClassName() : ""), "XAdmobNativeCard", commonConfig);
                                }
                            });
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:getAdView return null"));
                            }
                        }
                    }
                }
            });


            AdListener adListener = new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
                    groupUpdater.onAdFailed(activity, adId);

                    // A failure at the last index ends the chain with an error. An earlier failure
                    // releases any held ad and moves on unless destroyed, so with three ids,
                    // failing at 0 tries 1, and failing at 2 reports the error.
                    if (nextIndex == groupIds.size() - 1) {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                        }
                    } else {
                        releaseAd(nativeAd);
                        if (!destroyed) {
                            loadAt(activity, nextIndex + 1);
                        }
                    }

                }

                @Override
                public void onAdOpened() {
                    // Opened, closed and the listener-level loaded callback are only logged;
                    // clicks and impressions are the events forwarded to the listener.
                    super.onAdOpened();

                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdOpened");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdClosed");

                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdImpression");
                    if (listener != null) {
                        listener.onAdImpression(activity);
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:" + adPositionKey + "#" + idList.indexOf(adId) + ":onAdLoaded");
                }
            };

            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            // One image, downloaded rather than given as URLs, so createAdView can read its
            // drawable; landscape media is asked for and video starts muted.
            optionsBuilder.setRequestMultipleImages(false);
            optionsBuilder.setReturnUrlsForImageAssets(false);
            optionsBuilder.setAdChoicesPlacement(adChoicesPosition);
            optionsBuilder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
            VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
            videoOptionsBuilder.setStartMuted(true);
            optionsBuilder.setVideoOptions(videoOptionsBuilder.build());
            NativeAdOptions adOptions = optionsBuilder.build();
            builder.withNativeAdOptions(adOptions);
            AdLoader adLoader = builder.withAdListener(adListener).build();

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // Non-personalized consent adds npa=1 to the AdMob adapter extras; other consent
            // states send a plain request.
            if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            adLoader.loadAd(requestBuilder.build());
        } catch (Throwable throwable) {
            // A synchronous error while building or sending the request marks this id failed and
            // reports failure without trying the next id.
            groupUpdater.onAdFailed(activity, adId);
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            releaseAd(nativeAd);
            destroyed = true;
            listener = null;
            nativeAd = null;
        } catch (Throwable exception) {
            ADLogUtil.getInstance().logThrowable(activity, exception);
        }
    }

    @Override
    public String getTag() {
        // The tag joins the class name with the formatted position key set in load.
        return "XAdmobNativeCard" + "@" + formatKey(positionKey);
    }

    /**
     * Reads the ad settings from the request config, then initializes Admob and starts loading the first id.
     */
    @Override
    public void load(final Activity activity, ADRequest adRequest, ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "XAdmobNativeCard:load");
        // A missing listener throws because there is nothing to report to; other missing arguments
        // are reported through the listener.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("XAdmobNativeCard:Please check MediationListener is right.");
            } else {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:Please check params is right."));
            }
            return;
        }

        this.listener = listener;
        // Below KitKat the load fails at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:Android SDK < 19, will not show cover"));
            return;
        }

        config = adRequest.getConfig();

        // Without a params bundle the fields keep their defaults, so the empty position key makes
        // the check below throw.
        if (config.getParams() != null) {
            forChild = config.getParams().getBoolean("ad_for_child");
            adChoicesPosition = config.getParams().getInt("ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT);
            layoutId = config.getParams().getInt("layout_id", R.layout.ad_native_card);
            commonConfig = config.getParams().getString("common_config", "");
            banVideo = config.getParams().getBoolean("ban_video", banVideo);
            coverWidth = config.getParams().getFloat("cover_width", activity.getResources().getDisplayMetrics().widthPixels * 0.9f);
            skipInit = config.getParams().getBoolean("skip_init");
            adPositionKey = config.getParams().getString("ad_position_key", "");
            idList = config.getParams().getStringArrayList("id_list");
        }

        // Copied for getTag and for the paid-event log.
        positionKey = adPositionKey;

        if (TextUtils.isEmpty(adPositionKey)) {
            throw new IllegalArgumentException("XAdmobNativeCard:Please check ad_position_key is right.");
        }

        // A null list, or one whose size differs from XAdmobData.NUM_ADS, throws.
        if (idList == null || idList.size() != XAdmobData.NUM_ADS) {
            throw new IllegalArgumentException("XAdmobNativeCard:Please check ad id is right.");
        }

        // Each id is compared with the ones before it, so a list such as a, b, a throws on the
        // third entry.
        List<String> checkList = new ArrayList<>();
        for (String id : idList) {
            if (checkList.contains(id)) {
                throw new IllegalArgumentException("XAdmobNativeCard:Request id list has same id.");
            }
            checkList.add(id);
        }

        checkList.clear();

        // The groups are chosen per position from the full list, and the updater is given both
        // lists with the key.
        groupIds = XAdmobData.selectGroups(activity, adPositionKey, idList);
        groupUpdater = new GroupUpdater(idList, groupIds, adPositionKey);

        // The child-directed setting is applied before the SDK starts.
        if (forChild) {
            Admob.setChildDirected();
        }

        // Loading starts only after the init result, and runs on the UI thread because loading
        // leads to building views. A failed init reports an error through the listener passed to
        // load.
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(final boolean isSuccess) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess) {
                            loadAt(activity, 0);
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeCard:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });
            }
        });
    }
}
