/*
 * Turns the stored training-plan JSON into an id-to-name map, for looking plans up by id.
 */
package evvarel.flatstomach.absworkout.fatburning.mytraining.utils;

import android.content.Context;

import com.cylalor.workouthelper.utils.MyPlanDataHelper;
import com.cylalor.workouthelper.vo.MyTrainingPlan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The user's own training plans. */
public class MyTrainingUtils {

    /** Each saved plan's id mapped to its name; empty when none is saved. */
    public static Map<Integer, String> getWorkoutNameMap(Context context) {
        Map<Integer, String> names = new HashMap<>();
        // Gson yields null for a null JSON string, which the check below turns into an empty map.
        List<MyTrainingPlan> plans = new Gson().fromJson(MyPlanDataHelper.INSTANCE.getTrainingPlansJson(),
                new TypeToken<List<MyTrainingPlan>>() {}.getType());
        if (plans != null) {
            for (MyTrainingPlan plan : plans) {
                // The id is cast to int, and a later plan with the same id replaces an earlier
                // one's name.
                names.put((int) plan.getId(), plan.getName());
            }
        }
        return names;
    }
}
