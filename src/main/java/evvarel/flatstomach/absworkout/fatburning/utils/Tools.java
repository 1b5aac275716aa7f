package evvarel.flatstomach.absworkout.fatburning.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONObject;

import java.util.Map;

import evvarel.flatstomach.absworkout.fatburning.R;

public class Tools {

    /**
     * A finished workout's name: a custom workout's own name, else the name stored for its id (or
     * the app's name) with its day, counted from 1.
     */
    public static String getWorkoutName(Context context, Map<Integer, String> customNames, JSONObject nameForId,
            int workoutId, int day, boolean isMale) {
        if (customNames != null && customNames.containsKey(workoutId)) {
            return customNames.get(workoutId);
        }
        String name = nameForId != null ? nameForId.optString(String.valueOf(workoutId)) : "";
        if (TextUtils.isEmpty(name)) {
            name = context.getString(R.string.app_name);
        }
        return context.getString(R.string.workout_day_name, name, day + 1);
    }
}
