/*
 * Builds a banner-sized view from a Smaato native ad and hands it to the mediation layer. load
 * checks the request, reads the ids and two layout resource ids from the params, and calls
 * Smaato.initSdk; on success, loadNativeAd creates a SomaNative and requests an ad. When the
 * response arrives, createNativeView inflates the item layout into the root layout and fills the
 * title, description and call-to-action text. It reports onAdLoaded once the icon has loaded or
 * failed, or right away when there is no icon. Impressions and clicks go back to the SDK through
 * the shared nativeAd field, and the SDK's shown and click events are forwarded to the
 * MediationListener.
 */
package com.obrobex.smaato;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrobex.baseadlib.ads.ADConfig;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.ADRequest;
import com.obrobex.baseadlib.ads.mediation.ADMediation;
import com.obrobex.baseadlib.ads.mediation.BannerMediation;
import com.obrobex.baseadlib.log.ADLogUtil;
import com.obrobex.baseadlib.utils.BitmapUtils;

import net.smaato.ad.api.listener.NativeAdListener;
import net.smaato.ad.api.nativead.SomaNative;
import net.smaato.ad.api.nativead.SomaNativeResponse;

public class SmaatoNativeBanner extends BannerMediation {
    /**
     * The current native ad; the view's attach and click handlers read this field when they fire,
     * so after destroy they do nothing.
     */
    SomaNative nativeAd;
    ADConfig config;
    String requestedSpaceId = "";
    String publisherId = "";
    String spaceId = "";

    /**
     * Defaults used until params override them; both layouts must contain the view ids looked up
     * in createNativeView.
     */
    int layoutId = R.layout.smaato_ad_native_banner;
    int rootLayoutId = R.layout.smaato_ad_native_banner_root;

    @Override
    public String getTag() {
        return "SmaatoNativeBanner@" + formatKey(requestedSpaceId);
    }

    @Override
    public void destroy(Activity activity) {
        // There is no catch here, so an SDK error during destroy reaches the caller.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void load(final Activity activity, ADRequest adRequest, final ADMediation.MediationListener listener) {
        ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:load");
        // A null listener throws; other missing inputs are reported as a load failure.
        if (activity == null || adRequest == null || adRequest.getConfig() == null || listener == null) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check MediationListener is right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:Please check params is right."));
            return;
        }
        config = adRequest.getConfig();
        if (config.getParams() != null) {
            publisherId = config.getParams().getString("publisher_id", "");
            spaceId = config.getParams().getString("space_id", "");
            // The layout ids change only when params exist; a missing key restores the default
            // rather than keeping an earlier value.
            layoutId = config.getParams().getInt("layout_id", R.layout.smaato_ad_native_banner);
            rootLayoutId = config.getParams().getInt("root_layout_id", R.layout.smaato_ad_native_banner_root);
        }
        // An empty id, including a key absent from params, ends the load here.
        if (TextUtils.isEmpty(publisherId) || TextUtils.isEmpty(spaceId)) {
            if (listener == null) {
                throw new IllegalArgumentException("SmaatoNativeBanner:Please check publisher_id and space_id are right.");
            }
            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:please check publisher_id and space_id"));
            return;
        }
        requestedSpaceId = spaceId;
        // Runs later with the captured activity and listener; loadNativeAd reads spaceId from the
        // field at that time.
        Smaato.initSdk(activity, publisherId, new SmaatoInitListener() {
            @Override
            public void onInitResult(boolean success) {
                if (success) {
                    loadNativeAd(activity, listener);
                } else {
                    if (listener != null) {
                        // Also reached while another initialization is still pending.
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:Smaato has not been inited or is initing"));

                    }
                }
            }
        });
    }

    private void loadNativeAd(final Activity activity, final ADMediation.MediationListener listener) {
        try {
            nativeAd = new SomaNative(activity.getApplicationContext(), spaceId, new NativeAdListener() {
                @Override
                public void onNativeAdLoaded(final SomaNativeResponse somaNativeResponse) {
                    // A null response is treated as a load failure.
                    if (somaNativeResponse == null) {
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:onAdFailedToLoad, adbean == null"));
                        }
                        ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, adbean == null");
                        return;
                    }
                    // createNativeView reports onAdLoaded itself; the returned view is used here
                    // only for impression tracking.
                    final View view = createNativeView(activity, somaNativeResponse, listener);

                    if (view != null) {

                        // Calls reportImpression each time the view is attached to a window, so
                        // removing and re-adding it calls it again.
                        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                            @Override
                            public void onViewAttachedToWindow(View v) {
                                if (nativeAd != null) {
                                    nativeAd.reportImpression();
                                }
                            }

                            @Override
                            public void onViewDetachedFromWindow(View v) {

                            }
                        });
                        // A view delivered at once may already be attached, before the listener.
                        if (view.isAttachedToWindow() && nativeAd != null) {
                            nativeAd.reportImpression();
                        }

                    } else {
                        // A null view means createNativeView threw and logged the error; the
                        // failure is reported to the listener here.
                        if (listener != null) {
                            listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:onAdFailedToLoad, getView == null"));

                        }
                        ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad, getView == null");
                    }
                }

                @Override
                public void onNativeAdFailed(String error) {
                    if (listener != null) {
                        listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:onAdFailedToLoad," + error));
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:onAdFailedToLoad," + error);
                }

                @Override
                public void onAdShown() {
                    // The listener's impression comes from the SDK's shown event, not from the
                    // attach handler.
                    if (listener != null) {
                        listener.onAdImpression(activity);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:onAdShown");
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked(activity);
                    }
                    ADLogUtil.getInstance().log(activity, "SmaatoNativeBanner:onAdClicked");
                }
            });
            // The request starts only after the SDK listener is attached in the constructor above.
            nativeAd.requestAd();
        } catch (Throwable throwable) {
            // Errors during construction or the request become a load failure and are logged.
            if (listener != null) {
                listener.onAdLoadFailed(activity, new ADErrorMessage("SmaatoNativeBanner:load exception, please check log"));
            }
            ADLogUtil.getInstance().logThrowable(activity, throwable);
        }
    }

    /**
     * Inflates layoutId and adds it into the LinearLayout of rootLayoutId, then returns the outer
     * root. A missing id or wrong view type throws, is logged, and yields null, which the caller
     * reports.
     */
    private View createNativeView(final Activity activity, final SomaNativeResponse response, final ADMediation.MediationListener listener) {
        try {
            // Inflated with no parent, so the XML root's layout attributes are dropped and addView
            // below gives it default parameters.
            View nativeAdView = LayoutInflater.from(activity).inflate(layoutId, null);

            RelativeLayout nativeLayout = nativeAdView.findViewById(R.id.native_layout);
            final ImageView iconView = nativeAdView.findViewById(R.id.ad_icon_imageview);
            TextView titleTextView = nativeAdView.findViewById(R.id.ad_title_textview);
            TextView describeTextView = nativeAdView.findViewById(R.id.ad_describe_textview);
            Button ctaBtn = nativeAdView.findViewById(R.id.ad_action_button);
            // Made non-clickable so taps fall through to the click listener on nativeAdView and
            // are reported as a native ad click.
            ctaBtn.setClickable(false);

            View adView = LayoutInflater.from(activity).inflate(rootLayoutId, null);
            LinearLayout adLinearLayout = adView.findViewById(R.id.ad_native_banner_root_linearLayout);
            // The item view sits inside the root layout's LinearLayout; the outer root is what
            // gets delivered and returned.
            adLinearLayout.addView(nativeAdView);

            titleTextView.setText(response.getTitle());
            describeTextView.setText(response.getDesc());
            ctaBtn.setText(response.getClickActionText());

            nativeAdView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the click to the SDK; the listener is told only from the SDK's
                    // onAdClicked callback above.
                    if (nativeAd != null) {
                        nativeAd.reportClick();
                    }

                }
            });
            String iconUrl = "";

            if (response.getIconInfo() != null) {
                iconUrl = response.getIconInfo().getUrl();
            }

            // For example, a response with icon info but an empty URL skips the download, hides
            // the icon and delivers the view at once.
            if (!TextUtils.isEmpty(iconUrl)) {
                // In this branch onAdLoaded waits until the download ends, whether it succeeds or
                // fails.
                BitmapUtils.loadBitmap(activity, iconUrl, new BitmapUtils.ImageLoadListener() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        // Both outcomes synchronize on the adapter's lock field while they update
                        // the icon and deliver the view.
                        synchronized (SmaatoNativeBanner.this.lock) {
                            if (iconView != null) {
                                iconView.setImageBitmap(bitmap);
                            }

                            if (listener != null) {
                                listener.onAdLoaded(activity, adView);
                            }
                        }
                    }

                    @Override
                    public void onFailed() {
                        synchronized (SmaatoNativeBanner.this.lock) {
                            if (iconView != null) {
                                // A failed download hides the icon but still counts as a loaded
                                // ad.
                                iconView.setVisibility(View.GONE);
                            }

                            if (listener != null) {
                                listener.onAdLoaded(activity, adView);
                            }

                        }
                    }
                }, true);

            } else {
                if (iconView != null) {
                    iconView.setVisibility(View.GONE);
                }
                if (listener != null) {
                    listener.onAdLoaded(activity.getApplicationContext(), adView);
                }
            }
            // Returned even while delivery is still waiting on the icon download.
            return adView;
        } catch (Throwable throwable) {
            // The caller reports the failure on the null return.
            ADLogUtil.getInstance().logThrowable(activity, throwable);

        }

        return null;
    }

}
