/*
 * Loads one Smaato native ad for the mediation layer and turns it into a card view. load() checks
 * the request and reads publisher_id, space_id and an optional layout_id from the config params.
 * It then asks Smaato.initSdk to initialize, and only a successful init leads to loadAd(), which
 * creates the SomaNative held in mSom and requests an ad. When the ad arrives, buildNativeView()
 * fills the layout, starts the icon and cover image loads and reports onAdLoaded to the listener.
 * mSom is then used for click and impression reports, and destroy() releases it.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.NativeCardMediation;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.BitmapUtils;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

public class SmaatoNativeCard extends NativeCardMediation {


    /**
     * Stays empty until a load passes the id checks. It is only used by getTag().
     */
    String mCachedSpaceId = "";
    /**
     * Read from the config params in load(). If a later request carries no params, the values from
     * the previous load remain.
     */
    String mPublisherId = "";
    String mSpaceId = "";
    /**
     * Created in loadAd() for each request, and click and impression reports go through it.
     * destroy() releases it and sets it to null, after which those reports are skipped.
     */
    SomaNative mSom;
    ADConfig mAdConfig;

    /**
     * Default card layout. When params exist, load() replaces it with the layout_id param, falling
     * back to this same resource when the key is absent.
     */
    int mLayoutId = R.layout.smaato_ad_native_card;

    /**
     * Returns the filled card, or null if anything throws. The listener's onAdLoaded is called
     * from here, not by the caller: at once when neither an icon nor a cover URL exists, otherwise
     * from the image callbacks below. The returned view may therefore still lack its images.
     */
    private View buildNativeView(final Activity activity, SomaNativeResponse adBean, final ADMediation.MediationListener mediationListener) {
        try {
            View view = LayoutInflater.from(activity).inflate(mLayoutId, null);
            TextView titleTextView = view.findViewById(R.id.ad_title_textview);
            TextView detailTextView = view.findViewById(R.id.ad_describe_textview);
            Button actionButton = view.findViewById(R.id.ad_action_button);
            // The button only shows the action text; clicks are handled by the listener on the
            // whole card view.
            actionButton.setClickable(false);

            final ImageView iconImageView = view.findViewById(R.id.ad_icon_imageview);
            final ImageView coverImageView = view.findViewById(R.id.ad_cover_imageview);
            titleTextView.setText(adBean.getTitle());
            detailTextView.setText(adBean.getDesc());

            actionButton.setText(adBean.getClickActionText());

            // Any tap on the card reports a click to Smaato through mSom; after destroy() mSom is
            // null and the tap does nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSom != null) {
                        mSom.reportClick();
                    }
                }
            });

            // Missing icon or image info becomes an empty URL, so TextUtils.isEmpty decides which
            // path is taken below.
            String iconUrl = "";
            if (adBean.getIconInfo() != null) {
                iconUrl = adBean.getIconInfo().getUrl();
            }
            final String imageUrl = adBean.getImageInfo() != null ? adBean.getImageInfo().getUrl() : "";
            // With no image URL at all there is nothing to wait for, so the icon slot is hidden
            // and the view is reported loaded right away.
            if (TextUtils.isEmpty(iconUrl) && TextUtils.isEmpty(imageUrl)) {
                if (iconImageView != null) {
                    iconImageView.setVisibility(View.GONE);
                }
                if (mediationListener != null) {
                    mediationListener.onAdLoaded(activity, view);
                }
            } else {

                BitmapUtils.ImageLoadListener imageLoadListener = new BitmapUtils.ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Icon and cover callbacks touch the same view and listener, so they run
                        // under lock.
                        synchronized (lock) {
                            if (iconImageView != null) {
                                iconImageView.setImageBitmap(bitmap);
                            }
                            // When a cover URL exists, the cover callback reports the load
                            // instead, so the icon reports it only for icon-only ads. Example:
                            // icon URL set and cover URL empty gives one report from here.
                            if (TextUtils.isEmpty(imageUrl)) {
                                if (mediationListener != null) {
                                    mediationListener.onAdLoaded(activity, view);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailed() {

                        synchronized (lock) {
                            if (iconImageView != null) {
                                iconImageView.setVisibility(View.GONE);
                            }
                            if (TextUtils.isEmpty(imageUrl)) {
                                if (mediationListener != null) {
                                    mediationListener.onAdLoaded(activity, view);
                                }
                            }
                        }
                    }
                };

                // Both loads start whenever at least one URL is non-empty, so one of them may be
                // handed an empty URL.
                BitmapUtils.loadBitmap(activity, iconUrl, imageLoadListener, true);

                // The cover callback reports the load on success and on failure, so a card whose
                // cover cannot be fetched is still delivered without that image.
                BitmapUtils.loadBitmap(activity, imageUrl, new BitmapUtils.ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        synchronized (lock) {
                            if (coverImageView != null) {
                                coverImageView.setImageBitmap(bitmap);
                            }
                            if (mediationListener != null) {
                                mediationListener.onAdLoaded(activity, view);
                            }
                        }
                    }

                    @Override
                    public void onFailed() {

                        if (mediationListener != null) {
                            mediationListener.onAdLoaded(activity, view);
                        }
                    }
                }, false);
            }
            return view;
        } catch (Throwable e) {
            // The caller reports the failure on the null return.
            ADLogUtil.getInstance().logThrowable(activity, e);
        }
        return null;
    }

    /**
     * Releases the SomaNative and clears the reference so that later taps and attach events skip
     * reporting. Errors from the SDK here are only printed.
     */
    @Override
    public void destroy(Activity activity) {
        try {
            if (mSom != null) {
                mSom.destroy();
                mSom = null;
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public String getTag() {
        return "SmaatoNativeCard@" + formatKey(mCachedSpaceId);
    }

    @Override
    public void load(Activity activity, ADRequest request, ADMediation.MediationListener mediationListener) {
        ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:load");

        // A missing activity, request or config is reported as a load failure. A null listener
        // cannot be told anything, so that case throws instead.
        if (activity == null || request == null ||
            request.getConfig() == null || mediationListener == null) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check MediationListener is right.");
            }
            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:Please check params is right."));
            return;
        }

        mAdConfig = request.getConfig();
        if (mAdConfig.getParams() != null) {
            mPublisherId = mAdConfig.getParams().getString("publisher_id", "");
            mSpaceId = mAdConfig.getParams().getString("space_id", "");

            mLayoutId = mAdConfig.getParams().getInt("layout_id", R.layout.smaato_ad_native_card);
        }

        // Both ids are required: the publisher id initializes the SDK, and the space id is passed
        // to SomaNative in loadAd().
        if (TextUtils.isEmpty(mPublisherId) || TextUtils.isEmpty(mSpaceId)) {
            if (mediationListener == null) {
                throw new IllegalArgumentException("SmaatoNativeCard:Please check publisher_id and space_id are right.");
            }
            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:please check publisher_id and space_id"));
            return;
        }
        // Recorded only now, after both ids passed, so getTag() shows the space id actually used.
        mCachedSpaceId = mSpaceId;


        // The init result decides whether the request goes on; a false result is reported as a
        // load failure and no ad is requested.
        SmaatoInitListener smaatoInitListener = new SmaatoInitListener() {
            @Override
            public void onInitResult(boolean initSuccess) {
                if (initSuccess) {
                    loadAd(activity, mediationListener);
                } else {
                    if (mediationListener != null) {
                        mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:Smaato has not been inited or is initing"));
                    }
                }
            }
        };
        Smaato.initSdk(activity, mPublisherId, smaatoInitListener);
    }

    /**
     * 加载广告
     */
    private void loadAd(final Activity activity, final ADMediation.MediationListener mediationListener) {

        try {

            // Bridges SDK events to the mediation listener and logs each one. Clicks become
            // onAdClicked, shows become onAdImpression, and failures become onAdLoadFailed with
            // the SDK error text appended.
            NativeAdListener nativeAdListener = new NativeAdListener() {
                @Override
                public void onAdClicked() {
                    if (mediationListener != null) {
                        mediationListener.onAdClicked(activity);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:onAdClicked");
                }

                @Override
                public void onAdShown() {
                    if (mediationListener != null) {
                        mediationListener.onAdImpression(activity);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:onAdShown");
                }

                @Override
                public void onNativeAdFailed(String error) {
                    if (mediationListener != null) {
                        mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:onAdFailedToLoad," + error));
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad," + error);
                }

                @Override
                public void onNativeAdLoaded(SomaNativeResponse adbean) {
                    // A loaded callback without a response is handled as a failure.
                    if (adbean == null) {
                        if (mediationListener != null) {
                            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:onAdFailedToLoad, adbean == null"));
                        }
                        ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad, adbean == null");
                        return;
                    }

                    // buildNativeView() reports onAdLoaded itself, so this branch only adds
                    // impression tracking. A null view means building threw, and that is reported
                    // as a failure.
                    View view = buildNativeView(activity, adbean, mediationListener);
                    if (view != null) {
                        // An impression is reported to Smaato each time the card is attached to a
                        // window, as long as mSom is still set.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                if (mSom != null) {
                                    mSom.reportImpression();
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        });
                        // A view delivered at once may already be attached, before the listener.
                        if (view.isAttachedToWindow() && mSom != null) {
                            mSom.reportImpression();
                        }
                    } else {
                        if (mediationListener != null) {
                            mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:onAdFailedToLoad, getView == null"));
                        }
                        ADLogUtil.getInstance().log(activity, "SmaatoNativeCard:onAdFailedToLoad, getView == null");
                    }
                }
            };

            // The SDK gets the application context rather than the activity. mSom is assigned
            // before requestAd(), so the callbacks above can use it.
            mSom = new SomaNative(activity.getApplicationContext(), mSpaceId, nativeAdListener);
            mSom.requestAd();

        } catch (Throwable e) {
            // Any exception while creating or requesting the ad is reported as a load failure and
            // logged.
            if (mediationListener != null) {
                mediationListener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeCard:load exception, please check log"));
            }

            ADLogUtil.getInstance().logThrowable(activity, e);
        }
    }

}
