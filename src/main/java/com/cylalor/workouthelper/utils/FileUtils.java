package com.cylalor.workouthelper.utils;

import android.content.Context;

import java.io.File;

/**
 * Workout data on disk: files/workouts/<workoutId>/<version>/, the version folder holding the
 * "workout" file of days.
 */
public class FileUtils {

    public static String getWorkoutDir(Context context, long workoutId) {
        return context.getFilesDir().getAbsolutePath() + File.separator + "workouts" + File.separator
                + workoutId + File.separator;
    }

    public static String getVersionDir(Context context, long workoutId, int version) {
        return getWorkoutDir(context, workoutId) + version + File.separator;
    }

    /** A version is complete when its folder holds the workout file. */
    public static boolean isVersionFileComplete(Context context, long workoutId, int version) {
        return new File(getVersionDir(context, workoutId, version) + "workout").isFile();
    }

    /** Deletes a file, or a folder with all it holds. */
    public static void deleteFile(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child.getPath());
            }
        }
        file.delete();
    }
}
