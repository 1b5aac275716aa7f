package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;
import android.view.View;

import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;

class AloneSelfAdsResuleHelper$3 implements View.OnClickListener {
    View view;

    AloneSelfAdsResuleHelper helper;

    Context context;

    @Override
    public void onClick(View v) {
        // Closing is marked the same way as a download click.
        helper.markAdShown(context);
        view.setVisibility(View.GONE);
        // Same category and config key as the download click; only the label tells them apart.
        GoogleAnalyticsUtils.sendEvent(context,
                "独立推广",
                AloneSelfAdsResuleHelper.peekInstance().getConfigKey(),
                "点击关闭");
    }
}
