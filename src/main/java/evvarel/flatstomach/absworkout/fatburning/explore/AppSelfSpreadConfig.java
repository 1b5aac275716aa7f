/*
 * Each addSelfSpreadView call drops the helper's current ad and starts a new load. It then polls
 * on the container's message queue until the ad binds to a freshly inflated item_self_ad view.
 */
package evvarel.flatstomach.absworkout.fatburning.explore;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.cylalor.explore.nativeconfig.SelfSpreadNativeConfig;

import evvarel.flatstomach.absworkout.fatburning.R;
import evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds.AloneSelfAdsResuleHelper;

/**
 * The explore feed's house-app promo: loads a house-app ad and, once it is there, puts its view
 * into the card. It looks for the ad each second, ten times.
 */
public class AppSelfSpreadConfig implements SelfSpreadNativeConfig, SelfSpreadNativeConfig.SelfSpreadNativeConfigListener {
    private final Activity activity;

    public AppSelfSpreadConfig(Activity activity) {
        this.activity = activity;
    }

    @Override
    public SelfSpreadNativeConfigListener getListener() {
        return this;
    }

    @Override
    public void addSelfSpreadView(final RelativeLayout container) {
        final AloneSelfAdsResuleHelper helper = AloneSelfAdsResuleHelper.getInstance();
        helper.clearCurrentAd();
        helper.loadAd(activity);
        container.postDelayed(new Runnable() {
            // Counts down on each failed try: the first run is at 1 s, and after the tenth failure
            // --tries reaches 0, so the last try runs at 10 s.
            private int tries = 10;

            @Override
            public void run() {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_self_ad, container, false);
                // Only a bound view is added; an unbound one is discarded.
                if (helper.bindAdView(activity, view)) {
                    container.addView(view);
                } else if (--tries > 0) {
                    container.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }
}
