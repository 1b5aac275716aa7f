package evvarel.flatstomach.absworkout.fatburning.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldadex.workout.commonutils.framework.AppExtensionKt;
import com.google.android.gms.fitness.FitnessOptions;
import com.cylalor.fit.GoogleFitWorkout;
import com.cylalor.fit.GoogleFitWorkoutFetcher;
import com.cylalor.thirtydaylib.ThirtyDayFit;
import com.cylalor.thirtydaylib.utils.SpUtil;
import com.cylalor.thirtydaylib.vo.TdWorkout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evvarel.flatstomach.absworkout.fatburning.mytraining.utils.MyTrainingUtils;

import org.json.JSONObject;

public class MyGoogleFitWorkoutFetcher implements GoogleFitWorkoutFetcher {
    @NonNull
    @Override
    public List<GoogleFitWorkout> getWorkouts() {
        // Both lookups share one try, so if the first throws, object stays null too; null values
        // are still passed to getWorkoutName.
        Map<Integer, String> actionMap = null;
        JSONObject object = null;
        try {
            actionMap = MyTrainingUtils.getWorkoutNameMap(AppExtensionKt.appContext);
            // An empty stored string makes JSONObject throw, leaving object null.
            object = new JSONObject(SpUtil.getString(AppExtensionKt.appContext, "workoutname_for_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the stored value 1 counts as male; the default 0 and any other value do not.
        boolean isMale = SpUtil.getInt(AppExtensionKt.appContext, "user_gender", 0) == 1;

        List<GoogleFitWorkout> list = new ArrayList<>();

        List<TdWorkout> workouts = ThirtyDayFit.getInstance(AppExtensionKt.appContext).getWorkouts(true);

        for (int i = 0; i < workouts.size(); i++) {
            TdWorkout tdWorkout = workouts.get(i);
            String name = Tools.getWorkoutName(AppExtensionKt.appContext, actionMap, object, tdWorkout.getWorkoutType(), tdWorkout.getWorkoutDay(), isMale);

            GoogleFitWorkout fitWorkout = new GoogleFitWorkout();
            // One entry per local workout, in list order, reusing the local id as the Fit id.
            fitWorkout.setId(tdWorkout.getId());
            fitWorkout.setFitName(name);
            fitWorkout.setCalories(tdWorkout.getCalories(AppExtensionKt.appContext));
            fitWorkout.setEndTime(tdWorkout.getEndTime());
            fitWorkout.setStartTime(tdWorkout.getStartTime());
            list.add(fitWorkout);
        }
        return list;
    }

    /**
     * Reports Fit as disabled and supplies no FitnessOptions; this class only provides the workout
     * list.
     */
    @Override
    public boolean isGoogleFitEnabled() {
        return false;
    }

    @Nullable
    @Override
    public FitnessOptions getFitnessOptions() {
        return null;
    }
}
