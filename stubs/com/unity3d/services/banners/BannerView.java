// Stand-in for Unity Ads 3.x (not served; the 3.x API is removed in 4.x): a plain replacement with the members the app calls; see README.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;

import adstandin.AdScreen;

/** A blank banner for a placement: loads once the SDK is initialized; a tap is a click that leaves the app. */
public class BannerView extends FrameLayout {
    private final String placementId;
    private IListener listener;
    private boolean loaded;

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onBannerClick(this);
                listener.onBannerLeftApplication(this);
            }
        });
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    public void load() {
        AdScreen.post(() -> {
            if (listener == null) return;
            if (!UnityAds.isInitialized() || AdScreen.invalid(placementId)) {
                listener.onBannerFailedToLoad(this, new BannerErrorInfo("Invalid placement " + placementId, "NO_FILL"));
            } else {
                loaded = true;
                listener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerView);
    }
}
