/*
 * Binds one self-promotion ad to the result page's view, under the config key resultitemSelfAd. A
 * lazily created singleton holds the ad state inherited from AloneSelfAdsHelper. bindAdView reads
 * its currentAd, fills the view and wires the click and close handlers, which both call
 * markAdShown and send an analytics event tagged with the config key.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;

import evvarel.flatstomach.absworkout.fatburning.R;

public class AloneSelfAdsResuleHelper extends AloneSelfAdsHelper{
    /**
     * Set only by getInstance, the sole caller of the private constructor, so it is non-null
     * whenever an instance method runs.
     */
    private static AloneSelfAdsResuleHelper instance;

    private AloneSelfAdsResuleHelper(String configKey) {
        super(configKey);
    }

    public static AloneSelfAdsResuleHelper getInstance() {
        if (instance == null) {
            instance = new AloneSelfAdsResuleHelper("resultitemSelfAd");
        }
        return instance;
    }

    /**
     * Returns the singleton without creating it; the click handlers use it to read the config key.
     */
    static AloneSelfAdsResuleHelper peekInstance() {
        return instance;
    }

    /**
     * Shows currentAd in the result page's ad view (layout item_self_ad): a click downloads, the
     * close button closes; both mark it shown. Without an ad the view is hidden and false returned.
     */
    public boolean bindAdView(final Context context, final View view) {
        if (currentAd == null) {
            view.setVisibility(View.GONE);
            return false;
        }
        final TextView titleView = view.findViewById(R.id.self_ad_title);
        final TextView descriptionView = view.findViewById(R.id.self_ad_description);
        titleView.setText(currentAd.appName);
        descriptionView.setText(currentAd.appDescription);
        // getLineCount is only meaningful after layout, so the check is posted to run once the
        // title is measured; a two-line title leaves one line for the description, keeping the
        // pair to three lines.
        titleView.post(new Runnable() {
            /**
             * Lets the description take two lines only when the title fits on one line, otherwise one.
             */
            @Override
            public void run() {
                if (titleView != null && descriptionView != null) {
                    if (titleView.getLineCount() > 1) {
                        descriptionView.setMaxLines(1);
                    } else {
                        descriptionView.setMaxLines(2);
                    }
                }
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentAd is read when the click happens, not when the view is bound, so a click
                // after it is cleared does nothing.
                if (currentAd == null) {
                    return;
                }

                // Marked before launching, so the ad counts as shown even if neither intent can
                // start.
                markAdShown(context);

                // Prefer the Play Store app; fall back to any app that can open the link
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(currentAd.marketUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Restricting to the Play Store package makes startActivity throw when that
                    // app is missing, which sends control to the fallback.
                    intent.setPackage("com.android.vending");
                    context.startActivity(intent);
                    // The view is hidden only after the Play Store launch; the fallback path
                    // leaves it visible.
                    view.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(currentAd.marketUrl));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        context.startActivity(intent);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
                // Sent whether or not either launch succeeded.
                GoogleAnalyticsUtils.sendEvent(context,
                        "独立推广",
                        AloneSelfAdsResuleHelper.peekInstance().getConfigKey(),
                        "点击下载:"
                                + currentAd.marketUrl);
            }
        });
        view.findViewById(R.id.self_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAdShown(context);
                view.setVisibility(View.GONE);
                GoogleAnalyticsUtils.sendEvent(context,
                        "独立推广",
                        AloneSelfAdsResuleHelper.peekInstance().getConfigKey(),
                        "点击关闭");
            }
        });
        view.setVisibility(View.VISIBLE);
        return true;
    }
}
