/*
 * Handles the Google Fit broadcast action by starting GoogleFitService on every other broadcast,
 * using a stored boolean as a toggle.
 */
package evvarel.flatstomach.absworkout.fatburning.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylalor.thirtydaylib.utils.SpUtil;

public class ClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("evvarel.flatstomach.absworkout.fatburning.googlefit".equals(intent.getAction())) {
            // The flag defaults to true. The first broadcast starts the service and clears it, the
            // second only sets it back, and the third starts the service again.
            if (SpUtil.getBoolean(context, "google_fit_retry_tag", true)) {
                SpUtil.putBoolean(context, "google_fit_retry_tag", false);
                context.startService(new Intent(context, GoogleFitService.class));
            } else {
                SpUtil.putBoolean(context, "google_fit_retry_tag", true);
            }
        }
    }
}
