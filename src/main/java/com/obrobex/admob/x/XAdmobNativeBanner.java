/*
 * Loads one AdMob native ad for a banner slot and hands the caller a ready-made view through a
 * MediationListener. load checks the request and parameters, gets the id order from
 * XAdmobData.selectGroups and initializes Admob. On the UI thread it then calls loadAd at index 0,
 * and each load failure moves on to the next id until the list runs out or destroy is called. A
 * loaded ad goes through createAdView and is delivered with onAdLoaded. destroy sets a flag that
 * later callbacks check, and both destroy and createAdView lock on the instance.
 */
package com.obrobex.admob.x;

import android.app.Activity;
import android.content.Context;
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
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.data.ServerData;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.VoiceUtils;

import java.util.ArrayList;

public class XAdmobNativeBanner extends BannerMediation {

    /**
     * Holds the ad from the latest load callback and is released by destroy; revenue logging also
     * reads it when a paid event fires.
     */
    NativeAd nativeAd;
    /**
     * Set by destroy and never reset. Load callbacks check it to discard late ads and to stop the
     * retry chain.
     */
    boolean destroyed = false;
    /**
     * The nativeAd parameter hides the field of the same name. Returns null for a null ad, for
     * blocked content, or when any step throws, for example a missing view id or a wrong view type
     * in the layout.
     */
    final View createAdView(Context context, int layoutId, NativeAd nativeAd) {
        synchronized (this) {
            try {
                View bannerView = LayoutInflater.from(context).inflate(layoutId, null);
                if (nativeAd == null) {
                    return null;
                }
                // Headline and body are joined with a space, so "Sale" and "Today" are checked as
                // "Sale Today"; a null part becomes the text "null" by Java string concatenation.
                if (ServerData.isBlockedContent(context, nativeAd.getHeadline() + " " + nativeAd.getBody())) {
                    return null;
                }

                NativeAdView adView = new NativeAdView(context.getApplicationContext());
                // The inflated layout fills the ad view's width and wraps its content in height.
                adView.addView(bannerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // The layout must contain these four ids, and the casts below need TextViews for
                // headline, body and action and an ImageView for the icon.
                adView.setHeadlineView(bannerView.findViewById(R.id.ad_headline));
                adView.setBodyView(bannerView.findViewById(R.id.ad_body));
                adView.setCallToActionView(bannerView.findViewById(R.id.ad_action));
                adView.setIconView(bannerView.findViewById(R.id.ad_icon));

                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
                // Without an icon the icon view is hidden instead of being left empty.
                NativeAd.Image icon = nativeAd.getIcon();
                if (icon != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                } else {
                    ((ImageView) adView.getIconView()).setVisibility(View.GONE);
                }
                // The ad is attached only after every asset view is registered and filled.
                adView.setNativeAd(nativeAd);

                // The root layout must hold a LinearLayout with id ad_container. The caller
                // receives this root, not the NativeAdView.
                View rootView = LayoutInflater.from(context).inflate(rootLayoutId, null);
                LinearLayout layout = rootView.findViewById(R.id.ad_container);
                layout.addView(adView);

                return rootView;
            } catch (Throwable throwable) {
                // The error is logged and the method falls through to return null, so callers see
                // a failed build instead of an exception.
                ADLogUtil.getInstance().logThrowable(context, throwable);
            }
            return null;
        }
    }

    /**
     * Accepts null, so callers can pass the field whether or not an ad is loaded.
     */
    private void destroyAd(NativeAd nativeAd) {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    @Override
    public synchronized void destroy(Activity activity) {
        try {
            destroyAd(nativeAd);
            destroyed = true;

            listener = null;
            nativeAd = null;
        } catch (Throwable throwable) {
            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }
    }

    @Override
    public String getTag() {
        // adPositionKey stays null until load assigns it.
        return "XAdmobNativeBanner@" + formatKey(adPositionKey);

    }

    @Override
    public void load(Activity activity, ADRequest adRequest, final MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:load");
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:Please check params is right."));
            } else {
                throw new IllegalArgumentException("XAdmobNativeBanner:Please check MediationListener is right.");
            }
            return;
        }
        this.listener = listener;
        config = adRequest.getConfig();
        // Without a params bundle the field defaults stay: positionKey is "" and idList is null,
        // so the key check below throws.
        if (config.getParams() != null) {
            forChild = config.getParams().getBoolean("ad_for_child");
            // Both the AdChoices placement and the layouts fall back to the field defaults when a
            // key is absent.
            adChoicesPosition = config.getParams().getInt("ad_choices_position", NativeAdOptions.ADCHOICES_TOP_RIGHT);
            layoutId = config.getParams().getInt("layout_id", R.layout.ad_native_banner);
            rootLayoutId = config.getParams().getInt("root_layout_id", R.layout.ad_native_banner_root);
            commonConfig = config.getParams().getString("common_config", "");
            skipInit = config.getParams().getBoolean("skip_init");
            positionKey = config.getParams().getString("ad_position_key", "");
            // May be null here; the size check below rejects that.
            idList = config.getParams().getStringArrayList("id_list");
        }
        adPositionKey = positionKey;
        if (TextUtils.isEmpty(adPositionKey)) {
            throw new IllegalArgumentException("XAdmobNativeBanner:Please check ad_position_key is right.");
        }
        // The list must have exactly XAdmobData.NUM_ADS entries with no repeats. For example
        // ["a","b","a"] throws on the third entry, and any other length throws.
        if (idList != null && idList.size() == XAdmobData.NUM_ADS) {
            ArrayList<String> removeDuplicateIdList = new ArrayList<>();
            for (String id : idList) {
                if (removeDuplicateIdList.contains(id)) {
                    throw new IllegalArgumentException("XAdmobNativeBanner:Request id list has same id.");
                }
                removeDuplicateIdList.add(id);
            }
            // The copy only serves the duplicate check.
            removeDuplicateIdList.clear();

            // adIds is the order loadAd walks through, and groupUpdater records the load or
            // failure of each id.
            adIds = XAdmobData.selectGroups(activity, positionKey, idList);
            groupUpdater = new GroupUpdater(idList, adIds, positionKey);
        } else {
            throw new IllegalArgumentException("XAdmobNativeBanner:Please check ad id is right.");
        }
        // Child-directed mode is only switched on here, never off.
        if (forChild) {
            Admob.setChildDirected();
        }
        Admob.init(activity, skipInit, new AdmobInitListener() {
            @Override
            public void onInitResult(boolean isInitSuccess) {
                // The init result is moved onto the activity's UI thread, so loadAd and the
                // failure report run there.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isInitSuccess) {
                            loadAd(activity, 0);
                        } else {
                            // Inside this callback, listener is the load parameter rather than the
                            // field, so this failure is reported even if destroy has already
                            // cleared the field.
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:Admob has not been inited or is initing"));
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * Requests the ad for adIds[index], and the callbacks pick the next step. With three ids,
     * failures at 0 and 1 lead on to 2, and a failure at 2 goes to the caller. An index past the
     * end reports a group error.
     */
    final void loadAd(final Activity activity, final int index) {
        if (adIds == null || index >= adIds.size()) {
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:Group index error."));
            }
            return;
        }
        final String adId = adIds.get(index);

        try {
            if (Promoter.debug) {
                // idList.indexOf logs the id's position in the configured list, which can differ
                // from index in adIds.
                Log.e("ad_log", "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":id " + adId);

            }
            // Ad sound is turned on only when neither Promoter nor VoiceUtils reports mute.
            if (!Promoter.isMute(activity) && !VoiceUtils.isMute(activity)) {
                // Sound is only switched on here; when either check reports mute, the current
                // muted state is left alone.
                Admob.setAppMuted(activity, false);
            }


            AdLoader.Builder builder = new AdLoader.Builder(activity.getApplicationContext(), adId);
            builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd ad) {

                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onNativeAdLoaded");
                    // The group updater hears of the load before the destroyed check, so discarded
                    // ads still count as loaded.
                    groupUpdater.onAdLoaded(activity, adId);
                    // An ad that arrives after destroy is destroyed rather than kept.
                    if (destroyed) {
                        destroyAd(ad);
                        return;
                    }
                    nativeAd = ad;
                    if (nativeAd != null) {
                        // The view is built from the callback's ad, which was just stored in the
                        // field.
                        View view = createAdView(activity, layoutId, ad);
                        if (view != null) {
                            if (listener != null) {
                                listener.onAdLoaded(activity, view);
                                // Revenue logging is attached only after the view reaches the
                                // listener. When the response info is missing it logs an empty
                                // adapter name.
                                nativeAd.setOnPaidEventListener(new OnPaidEventListener() {
                                    @Override
                                    public void onPaidEvent(@NonNull AdValue adValue) {
                                        Admob.logPaidEvent(activity, adValue, adPositionKey, nativeAd.getResponseInfo() != null ? nativeAd.getResponseInfo().getMediationAdapterClassName() : "", "XAdmobNativeBanner", commonConfig);
                                    }
                                });
                            }
                        } else {
                            if (listener != null) {
                                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:getAdView return null"));
                            }
                        }
                    }
                }
            });
            builder.withAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdClosed");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);

                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdFailedToLoad errorCode:" + loadAdError.getCode() + " -> " + loadAdError.getMessage());
                    groupUpdater.onAdFailed(activity, adId);
                    // The last id has failed, so the chain ends and this error goes to the caller.
                    if (index == adIds.size() - 1) {//最后一个id也失败了
                        //直接返回失败
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:onAdFailedToLoad, errorCode : " + loadAdError.getCode() + " -> " + loadAdError.getMessage()));
                        }
                    } else {
                        // Try the next id of the group
                        destroyAd(nativeAd);
                        // After destroy the chain stops and no further request is made.
                        if (!destroyed) {
                            loadAd(activity, index + 1);
                        }
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdImpression");
                    if (listener != null) {
                        listener.onAdImpression(activity);
                    }

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdLoaded");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    ADLogUtil.getInstance().log(activity, "XAdmobNativeBanner:" + positionKey + "#" + idList.indexOf(adId) + ":onAdOpened");
                }
            });


            // Asks for one image, delivered as drawables instead of URLs, landscape media, default
            // video options and the configured AdChoices corner.
            NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
            optionsBuilder.setRequestMultipleImages(false);
            optionsBuilder.setReturnUrlsForImageAssets(false);
            optionsBuilder.setAdChoicesPlacement(adChoicesPosition);
            optionsBuilder.setMediaAspectRatio(NativeAdOptions.NATIVE_MEDIA_ASPECT_RATIO_LANDSCAPE);
            optionsBuilder.setVideoOptions(new VideoOptions.Builder().build());
            NativeAdOptions nativeAdOptions = optionsBuilder.build();
            builder.withNativeAdOptions(nativeAdOptions);

            AdRequest.Builder requestBuilder = new AdRequest.Builder();
            // With a non-personalized consent status the request carries the "npa" extra set to
            // "1" for the AdMob adapter.
            if (ServerData.getConsentStatus(activity) == ConsentStatus.NON_PERSONALIZED) {
                // Request non-personalized ads
                Bundle extras = new Bundle();
                extras.putString("npa", "1");
                requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            }
            AdLoader adLoader = builder.build();
            // The request is asynchronous, and its results arrive only through the listeners set
            // above.
            adLoader.loadAd(requestBuilder.build());
        } catch (Throwable throwable) {
            // A synchronous error counts as a failure of this id and ends the attempt without
            // trying the next id.
            groupUpdater.onAdFailed(activity, adId);
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("XAdmobNativeBanner:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }

    }

    /**
     * Pausing needs no work for this ad type.
     */
    @Override
    public void onPause() {

    }

    /**
     * Resuming needs no work either.
     */
    @Override
    public void onResume() {

    }

    /**
     * The defaults for placement and both layouts apply when the params omit the keys.
     */
    int adChoicesPosition = NativeAdOptions.ADCHOICES_TOP_RIGHT;
    int layoutId = R.layout.ad_native_banner;
    int rootLayoutId = R.layout.ad_native_banner_root;
    /**
     * The empty default fails the position key check in load.
     */
    String positionKey = "";
    ArrayList<String> idList;
    ArrayList<String> adIds;
    GroupUpdater groupUpdater;
    ADConfig config;
    /**
     * Cleared by destroy. Callbacks in loadAd read it when they fire, so they stay quiet after
     * destroy.
     */
    ADMediation.MediationListener listener;
    boolean forChild;
    /**
     * Passed unchanged to the paid-event logging.
     */
    String commonConfig;
    /**
     * A copy of positionKey, used by getTag and by revenue logging.
     */
    String adPositionKey;
    /**
     * Passed unchanged to Admob.init.
     */
    boolean skipInit;
}
