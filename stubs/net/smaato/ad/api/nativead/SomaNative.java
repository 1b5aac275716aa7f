// Stand-in for the Smaato ad API (net.smaato.ad.api, not served): a plain replacement with the members the app calls; see README.
package net.smaato.ad.api.nativead;

import android.content.Context;

import net.smaato.ad.api.listener.NativeAdListener;

import adstandin.AdScreen;

public class SomaNative {
    private final Context context;
    private final String spaceId;
    private NativeAdListener listener;
    private boolean loaded;

    public SomaNative(Context context, String spaceId, NativeAdListener listener) {
        this.context = context;
        this.spaceId = spaceId;
        this.listener = listener;
    }

    /** A well-formed space id answers a blank response whose images are local files. */
    public void requestAd() {
        AdScreen.post(() -> {
            if (listener == null) return;
            if (AdScreen.invalid(spaceId)) {
                listener.onNativeAdFailed("Invalid space id");
            } else {
                loaded = true;
                listener.onNativeAdLoaded(new SomaNativeResponse("Ad " + spaceId, "Sponsored", "Open",
                        AdScreen.imageUrl(context, spaceId, 64, 64), AdScreen.imageUrl(context, spaceId, 382, 200)));
            }
        });
    }

    public void reportClick() {
        if (loaded && listener != null) listener.onAdClicked();
    }

    public void reportImpression() {
        if (loaded && listener != null) listener.onAdShown();
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
