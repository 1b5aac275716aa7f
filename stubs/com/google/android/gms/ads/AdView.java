// Stand-in for Google Mobile Ads (not served): a plain replacement with the members the app calls; see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import adstandin.AdScreen;

/** A blank banner: loads for a well-formed unit id, reports its impression when attached, a tap is a click. */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener paidListener;
    private boolean loaded, impressed, paused, destroyed;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(v -> {
            if (adListener != null && loaded) {
                adListener.onAdClicked();
                adListener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.adListener = listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return loaded ? new ResponseInfo("com.google.ads.mediation.admob.AdMobAdapter") : null;
    }

    public void loadAd(AdRequest request) {
        AdScreen.post(() -> {
            // Without a listener this stub never loads, so loaded stays false; the library loads
            // whether or not a listener is set.
            if (destroyed || adListener == null) {
                return;
            }
            // A missing ad size ends in onAdFailedToLoad here, whereas the library's loadAd throws
            // IllegalStateException when the size or unit id is unset.
            if (AdScreen.invalid(adUnitId) || adSize == null) {
                adListener.onAdFailedToLoad(LoadAdError.invalidUnit());
            } else {
                loaded = true;
                adListener.onAdLoaded();
                if (isAttachedToWindow()) {
                    impression();
                }
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            impression();
        }
    }

    private void impression() {
        if (!impressed && !paused && adListener != null) {
            impressed = true;
            adListener.onAdImpression();
            if (paidListener != null) {
                // The revenue is fixed at zero, unlike real paid events.
                paidListener.onPaidEvent(new AdValue(0, "USD"));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize != null) {
            float d = getResources().getDisplayMetrics().density;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (adSize.getWidth() * d), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (adSize.getHeight() * d), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        adListener = null;
    }
}
