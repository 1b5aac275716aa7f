/*
 * Runs the helper's ad selection off the main thread and stores the result in helper.currentAd.
 * The context and helper fields must be set before start.
 */
package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.content.Context;

import com.cylalor.thirtydaylib.utils.GoogleAnalyticsUtils;

class LoadAdThread extends Thread {
    Context context;
    AloneSelfAdsHelper helper;

    @Override
    public void run() {
        super.run();
        try {
            // If loading throws, the assignment is skipped and currentAd keeps its earlier value.
            // A non-null result also sends an analytics event.
            helper.currentAd = AloneSelfAdsHelper.loadAdFor(helper, context, helper.getConfigKey());
            if(helper.currentAd != null) {
                GoogleAnalyticsUtils.sendEvent(context, "独立推广", helper.getConfigKey(), "加载数据成功- 10/100");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
