package evvarel.flatstomach.absworkout.fatburning.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.cylalor.thirtydaylib.utils.AdUtils;
import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.format.MediationAD;
import com.obrobex.baseadlib.ads.listener.ADListener;
import com.obrobex.baseadlib.ads.mediation.InterstitialMediation;

/**
 * The interstitial a screen loads early and shows when the user leaves it. showAd returns false
 * when no ad is ready; otherwise the listener hears onAdClosed when the ad is gone. A screen that
 * asks while an ad is held takes it over; only the screen that holds it releases it.
 */
public class InterstitialAdManager {
    private static InterstitialAdManager instance;
    private MediationAD mediationAD;
    private AdCloseListener listener;
    private Activity owner;

    public interface AdCloseListener {
        void onAdClosed();

        void onAdLoaded();

        void onAdFailed();
    }

    public static synchronized InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    public void setListener(AdCloseListener listener) {
        this.listener = listener;
    }

    public void loadAd(Activity activity) {
        if (AdUtils.isAdsRemoved(activity)) {
            return;
        }
        owner = activity;
        if (mediationAD != null) {
            return;
        }
        mediationAD = new MediationAD();
        mediationAD.load(activity, AdUtils.addFullRequests(new ADRequestList(new ADListener() {
            @Override
            public void onAdLoad(Context context, View view) {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdLoadFailed(Context context, ADErrorMessage message) {
                mediationAD = null;
                if (listener != null) {
                    listener.onAdFailed();
                }
            }

            @Override
            public void onAdClick(Context context) {
            }

            @Override
            public void onAdClosed(Context context) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }), "tips_full"));
    }

    public boolean showAd(Activity activity) {
        InterstitialMediation full = mediationAD == null ? null : (InterstitialMediation) mediationAD.getMediation();
        if (full == null || !full.isAdAvailable()) {
            return false;
        }
        full.showAd(activity, new InterstitialMediation.OnAdShowListener() {
            @Override
            public void onShowResult(boolean shown) {
                // An ad that fails to show closes at once, so the screen still goes on.
                if (!shown && listener != null) {
                    listener.onAdClosed();
                }
            }
        });
        return true;
    }

    public void destroy(Activity activity) {
        if (activity != owner) {
            return;
        }
        owner = null;
        if (mediationAD != null) {
            mediationAD.destroy(activity);
            mediationAD = null;
        }
        listener = null;
    }
}
