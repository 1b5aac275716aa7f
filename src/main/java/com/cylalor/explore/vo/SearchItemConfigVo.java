package com.cylalor.explore.vo;

import java.util.Map;

/**
 * One tag of a search group as the app configures it: a workout or a workout list by id. load
 * finds its data in the loaded maps; isLoaded() tells whether it was found, so that the tag can show.
 */
public class SearchItemConfigVo {

    public static final int TYPE_WORKOUT = 1;
    public static final int TYPE_WORKOUT_LIST = 2;

    private final int type;
    private final long id;
    private final boolean bold;
    private WorkoutData workoutData;
    private WorkoutListData workoutListData;

    public SearchItemConfigVo(int type, long id, boolean bold) {
        this.type = type;
        this.id = id;
        this.bold = bold;
    }

    public void load(Map<Long, WorkoutData> workoutMap, Map<Long, WorkoutListData> workoutListMap) {
        workoutData = isWorkout() && workoutMap != null ? workoutMap.get(id) : null;
        workoutListData = isWorkoutList() && workoutListMap != null ? workoutListMap.get(id) : null;
    }

    public boolean isLoaded() {
        return workoutData != null || workoutListData != null;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isWorkout() {
        return type == TYPE_WORKOUT;
    }

    public boolean isWorkoutList() {
        return type == TYPE_WORKOUT_LIST;
    }

    public WorkoutData getWorkoutData() {
        return workoutData;
    }

    public WorkoutListData getWorkoutListData() {
        return workoutListData;
    }

    /** "type_id", e.g. "1_12" for workout 12. */
    public String getAnalyticsValue() {
        return type + "_" + id;
    }
}
