package com.cylalor.workouthelper.common;

/**
 * Where the workout versions live in the remote config.
 */
public class WorkoutUrlConfig {

    /** Remote config key whose value is a JSON object of workout id to version. */
    public static String getConfigKey() {
        return "workout_config";
    }
}
