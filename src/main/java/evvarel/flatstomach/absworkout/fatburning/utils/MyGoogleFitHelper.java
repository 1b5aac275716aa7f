/*
 * Pushes the user's latest stored weight, together with workouts, to the Fit data manager on a new
 * background thread. syncInBackground is the entry point and createWeightInfo reads the stats
 * database. On success the listener posts a long toast back to the main looper.
 */
package evvarel.flatstomach.absworkout.fatburning.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cylalor.fit.GoogleFitListener;
import com.cylalor.fit.WeightInfo;
import com.cylalor.thirtydaylib.data.UserStatsDBUtils;
import com.cylalor.thirtydaylib.utils.UnitUtil;
import com.cylalor.thirtydaylib.vo.UserStatusVo;

import evvarel.flatstomach.absworkout.fatburning.R;

public class MyGoogleFitHelper {
    /**
     * With no stored status the WeightInfo keeps its default fields; otherwise the weight goes
     * through UnitUtil.round with one digit and the status time is copied.
     */
    private static WeightInfo createWeightInfo(Context context) {
        UserStatusVo userStatusVo = UserStatsDBUtils.getUserStatus(context);
        WeightInfo weight = new WeightInfo();
        if (userStatusVo != null) {
            weight.setWeight((float) UnitUtil.round(userStatusVo.weight, 1));
            weight.setTime(userStatusVo.time);
        }
        return weight;
    }

    private static void syncWeightInfo(Context context) {
        MyGoogleFitDataManager.INSTANCE.syncWorkoutAndWeight(context, createWeightInfo(context), new GoogleFitListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess() {
                // A Toast needs a looper thread, so it is posted to the main looper rather than
                // shown on the calling thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> showSyncToast(context), 0);
            }

            private static void showSyncToast(Context context) {
                Toast.makeText(context, context.getString(R.string.td_fit_sync_success), Toast.LENGTH_LONG).show();
            }
        });
    }

    public static void syncInBackground(Context context) {
        new Thread(() -> syncWeightInfo(context)).start();
    }
}
