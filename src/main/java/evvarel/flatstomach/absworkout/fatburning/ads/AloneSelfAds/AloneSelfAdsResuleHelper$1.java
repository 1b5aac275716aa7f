package evvarel.flatstomach.absworkout.fatburning.ads.AloneSelfAds;

import android.widget.TextView;

class AloneSelfAdsResuleHelper$1 implements Runnable {

    TextView measuredView;
    TextView limitedView;

    /**
     * Lets limitedView take two lines only when measuredView fits on one line, otherwise one.
     */
    @Override
    public void run() {
        if (measuredView != null && limitedView != null) {
            if (measuredView.getLineCount() > 1) {
                limitedView.setMaxLines(1);
            } else {
                limitedView.setMaxLines(2);
            }
        }
    }
}
