package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;

class AloneSelfAdsResuleHelper$2 implements View.OnClickListener {

    Context context;

    View view;

    AloneSelfAdsResuleHelper helper;

    @Override
    public void onClick(View v) {
        // Without a current ad the click does nothing: no marking, no launch, no analytics event.
        if (helper.currentAd == null) {
            return;
        }

        // Recorded before any launch, so it still counts if both launches fail.
        helper.markAdShown(context);

        // Prefer the Play Store app; fall back to any app that can open the link
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(helper.currentAd.url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Pins the Play Store app; if it is not installed startActivity throws and the catch
            // retries without a package.
            intent.setPackage("com.android.vending");
            context.startActivity(intent);
            // Only the Play Store path hides the view; after the fallback launch it stays visible.
            view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();

            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(helper.currentAd.url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        GoogleAnalyticsUtils.sendEvent(context,
                "独立推广",
                AloneSelfAdsResuleHelper.peekInstance().getConfigKey(),
                "点击下载:"
                        + helper.currentAd.url);
    }
}
