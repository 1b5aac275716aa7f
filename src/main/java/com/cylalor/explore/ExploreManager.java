package com.cylalor.explore;

import android.content.Context;

import com.cylalor.explore.vo.WorkoutData;
import com.cylalor.explore.vo.WorkoutListData;
import com.cylalor.thirtydaylib.utils.LanguageUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The explore pages' link to the app: the workout and workout-list maps that the app hands in, each
 * list joined to the workouts that name it, and the app's language for the pages' contexts.
 */
public class ExploreManager {

    private static final ExploreManager instance = new ExploreManager();

    public static ExploreManager getInstance() {
        return instance;
    }

    /** The base context of an explore page, in the app's language. */
    public Context applyLanguage(Context context) {
        return LanguageUtils.applyLanguage(context);
    }

    public static Map<Long, WorkoutData> loadWorkoutData(Context context, Map<Long, WorkoutData> workoutMap) {
        return workoutMap != null ? workoutMap : new HashMap<Long, WorkoutData>();
    }

    /**
     * The lists of workoutListMap, each holding the workouts of workoutMap whose list ids name it;
     * a list left invalid (no name or no workout) is dropped.
     */
    public static Map<Long, WorkoutListData> loadWorkoutListData(Context context, Map<Long, WorkoutData> workoutMap,
                                                                 Map<Long, WorkoutListData> workoutListMap) {
        Map<Long, WorkoutListData> lists = new LinkedHashMap<>();
        if (workoutListMap == null) {
            return lists;
        }
        for (WorkoutListData list : workoutListMap.values()) {
            if (workoutMap != null) {
                for (WorkoutData workout : workoutMap.values()) {
                    if (workout.getWorkoutListIds() != null && workout.getWorkoutListIds().contains(list.id)
                            && !list.workoutDataList.contains(workout)) {
                        list.workoutDataList.add(workout);
                    }
                }
            }
            if (list.isValid()) {
                lists.put(list.id, list);
            }
        }
        return lists;
    }
}
