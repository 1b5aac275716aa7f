package evvarel.flatstomach.absworkout.fatburning.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldadex.workout.commonutils.framework.AppExtensionKt;
import com.google.android.gms.fitness.FitnessOptions;
import com.cylalor.fit.GoogleFitWorkout;
import com.cylalor.fit.GoogleFitWorkoutFetcher;
import com.zaldadex.workout.data.model.Workout;
import com.cylalor.thirtydaylib.ThirtyDayFit;
import com.cylalor.thirtydaylib.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import evvarel.flatstomach.absworkout.fatburning.mytraining.utils.MyTrainingUtils;

import org.json.JSONObject;

public class MyGoogleFitWorkoutFetcher implements GoogleFitWorkoutFetcher {
    @NonNull
    @Override
    public List<GoogleFitWorkout> getWorkouts() {
        // Both lookups share one try, so if the first throws, nameForId stays null too; null values
        // are still passed to getWorkoutName.
        Map<Integer, String> actionMap = null;
        JSONObject nameForId = null;
        try {
            actionMap = MyTrainingUtils.getWorkoutNameMap(AppExtensionKt.appContext);
            // An empty stored string makes JSONObject throw, leaving nameForId null.
            nameForId = new JSONObject(SpUtil.getString(AppExtensionKt.appContext, "workoutname_for_id", ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the stored value 1 counts as male; the default 0 and any other value do not.
        boolean isMale = SpUtil.getInt(AppExtensionKt.appContext, "user_gender", 0) == 1;

        List<GoogleFitWorkout> list = new ArrayList<>();

        List<Workout> workouts = ThirtyDayFit.getInstance(AppExtensionKt.appContext).getWorkouts(true);

        for (int i = 0; i < workouts.size(); i++) {
            Workout tdWorkout = workouts.get(i);
            String name = Tools.getWorkoutName(AppExtensionKt.appContext, actionMap, nameForId, (int) tdWorkout.getWorkoutId(), tdWorkout.getDay(), isMale);

            GoogleFitWorkout fitWorkout = new GoogleFitWorkout();
            // One entry per local workout, in list order, reusing the local id (its end time) as the Fit id.
            fitWorkout.setId(tdWorkout.getEndTime());
            fitWorkout.setFitName(name);
            fitWorkout.setCalories(tdWorkout.getCalories());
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
