// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads.nativead;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.Collections;
import java.util.List;

/** A blank native ad made from its request: the unit id as headline, a 1.91:1 grey image, a square icon. */
public class NativeAd {
    private final String adUnitId;
    private final Image icon = new Image(blank(64, 64));
    private final Image image = new Image(blank(382, 200));
    private final AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean destroyed;

    public NativeAd(String adUnitId, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    private static Drawable blank(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        BitmapDrawable drawable = new BitmapDrawable(null, bitmap);
        drawable.setTargetDensity(160);
        return drawable;
    }

    /**
     * The headline, body and call to action are fixed text built from the unit id, unlike the real
     * ad, whose assets come from the ad response.
     */
    public String getHeadline() {
        return "Ad " + adUnitId;
    }

    public String getBody() {
        return "Sponsored";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return Collections.singletonList(image);
    }

    public MediaContent getMediaContent() {
        return new MediaContent(image.getDrawable());
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter");
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public void destroy() {
        destroyed = true;
    }

    void recordImpression() {
        if (!destroyed && adListener != null) {
            adListener.onAdImpression();
            if (paidListener != null) {
                // Every impression reports a paid event worth zero in USD, whereas the real SDK
                // reports the estimated earnings.
                paidListener.onPaidEvent(new AdValue(0, "USD"));
            }
        }
    }

    void performClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
