/*
 * The config is its own AdsCard, so getAdsCard hands the feed either itself or null, and each
 * showAds call replaces the single native ad it keeps.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.cylalor.explore.nativeconfig.AdsCardNativeConfig;
import com.cylalor.thirtydaylib.ads.LimitClickADListener;
import com.cylalor.thirtydaylib.common.Constant;
import com.cylalor.thirtydaylib.utils.AdUtils;
import com.google.ads.ADRequestList;
import com.obrobex.baseadlib.ads.ADErrorMessage;
import com.obrobex.baseadlib.ads.format.NativeCardAD;

/**
 * The explore feed's ads card: a native card ad loaded through the ad framework from the app's
 * card requests, put into the card when it arrives. No card once the ads are removed.
 */
public class AppAdsCardConfig implements AdsCardNativeConfig, AdsCardNativeConfig.AdsCard {
    private final Activity activity;
    /**
     * The ad from the latest showAds call; null until the first one.
     */
    private NativeCardAD nativeCardAd;

    public AppAdsCardConfig(Activity activity) {
        this.activity = activity;
    }

    @Override
    public AdsCard getAdsCard() {
        return AdUtils.isAdsRemoved(activity) ? null : this;
    }

    @Override
    public void showAds(final ViewGroup container) {
        // The previous ad is destroyed before a new load, so repeated calls keep only one live ad.
        if (nativeCardAd != null) {
            nativeCardAd.destroy(activity);
        }
        nativeCardAd = new NativeCardAD();
        nativeCardAd.load(activity, AdUtils.addPauseCardRequests(activity, new ADRequestList(new LimitClickADListener() {
            @Override
            public void onAdLoad(Context context, View view) {
                // The card is emptied first so that only the newest ad view shows.
                container.removeAllViews();
                container.addView(view);
            }

            // A failed load leaves the card as it was.
            @Override
            public void onAdLoadFailed(Context context, ADErrorMessage message) {
            }

            // Once the click limit is reached, the ad view is taken out of the card.
            @Override
            public void onAdClickLimited(Context context) {
                container.removeAllViews();
            }
        })), Constant.debugAdLoads);
    }
}
