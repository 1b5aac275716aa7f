/*
 * Writes each explore and search analytics event to logcat at info level as the event name, a
 * space and a value; the context arguments are not read.
 */
package com.cylalor.explore.util;

import android.content.Context;
import android.util.Log;

/** Analytics of the explore feed: each event is logged under the tag "ExploreAnalytics". */
public class ExploreAnalyticsUtils {
    public static final String TAG = "ExploreAnalytics";

    private static void log(String event, String value) {
        // For example module_show with value 7 is logged as "module_show 7".
        Log.i(TAG, event + " " + value);
    }

    public static void logModuleShow(Context context, int moduleId) {
        log("module_show", String.valueOf(moduleId));
    }

    public static void logModuleItemShow(Context context, int moduleId, int position, long type, long id) {
        // Module, position, analytics type and id joined by underscores: module 3, position 2,
        // type 1, id 42 gives "item_show 3_2_1_42".
        log("item_show", moduleId + "_" + position + "_" + type + "_" + id);
    }

    public static void logModuleClick(Context context, int moduleId) {
        log("module_click", String.valueOf(moduleId));
    }

    public static void logModuleItemClick(Context context, int moduleId, int position, long type, long id) {
        log("item_click", moduleId + "_" + position + "_" + type + "_" + id);
    }

    /**
     * Here index and type are joined without an id, for example "node_click 3_0_5".
     */
    public static void logNodeClick(Context context, int moduleId, int index, long type) {
        log("node_click", moduleId + "_" + index + "_" + type);
    }

    public static void sendMoreClick(Context context, int moduleId) {
        log("more_click", String.valueOf(moduleId));
    }

    /** A horizontal list of the module was scrolled to the left or to the right. */
    public static void logModuleScroll(Context context, int moduleId, boolean toRight) {
        // Module 4 scrolled to the right is logged as "module_scroll 4_right".
        log("module_scroll", moduleId + "_" + (toRight ? "right" : "left"));
    }

    public static void sendSearchItemClick(Context context, String value) {
        log("search_item_click", value);
    }

    public static void logSearchShow(Context context) {
        // The value is empty, so the line ends in the event name and a trailing space.
        log("search_show", "");
    }

    public static void logSearchSubmit(Context context, String query) {
        log("search_submit", query);
    }

    /** The query that the search page held when it was cleared or left. */
    public static void logSearchLeave(Context context, String query) {
        log("search_leave", query);
    }

    public static void logSearchResultClick(Context context, String query, String title) {
        // Query and title are joined by an underscore, so an underscore inside either one makes
        // the two parts hard to tell apart.
        log("search_result_click", query + "_" + title);
    }

    public static void logSearchWorkoutClick(Context context, long workoutId) {
        log("search_workout_click", String.valueOf(workoutId));
    }

    public static void logSearchWorkoutListClick(Context context, long workoutListId) {
        log("search_workout_list_click", String.valueOf(workoutListId));
    }
}
