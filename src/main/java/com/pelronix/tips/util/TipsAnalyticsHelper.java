/*
 * Every tips event goes to the log under the "TipsAnalytics" tag as "event: value", and the event
 * name depends on the method that is called.
 */
package com.pelronix.tips.util;

import android.content.Context;
import android.util.Log;

/** Analytics of the tips screens: logs each event. */
public class TipsAnalyticsHelper {

    /**
     * A value is printed as it is, so an empty string leaves "event: " with nothing after it.
     */
    private static void log(String event, Object value) {
        Log.i("TipsAnalytics", event + ": " + value);
    }

    public static void sendErrorEvent(Context context, String error) {
        log("error", error);
    }

    /**
     * This logs the same "error" event as sendErrorEvent.
     */
    public static void sendError(Context context, String error) {
        log("error", error);
    }

    public static void logListEnter(Context context) {
        log("list_enter", "");
    }

    public static void logListFirstEnterToday(Context context) {
        log("list_first_enter_today", "");
    }

    public static void logListStayTime(Context context, String duration) {
        log("list_stay_time", duration);
    }

    public static void logItemImpression(Context context, int position) {
        log("list_item_impression", position);
    }

    public static void logMaxScrollPosition(Context context, int position) {
        log("list_max_scroll_position", position);
    }

    /**
     * The three numbers are joined with slashes: page 2, post 15 and time 830 log
     * "detail_load_time: 2/15/830".
     */
    public static void sendLoadTime(Context context, int page, int postId, long time) {
        log("detail_load_time", page + "/" + postId + "/" + time);
    }

    public static void sendViewDuration(Context context, int page, int postId, long time) {
        log("detail_view_duration", page + "/" + postId + "/" + time);
    }

    public static void sendNotShown(Context context, int postId) {
        log("detail_not_shown", postId);
    }

    public static void sendNextClick(Context context, int page, int postId) {
        log("detail_next", page + "/" + postId);
    }

    public static void sendPrevClick(Context context, int page, int postId) {
        log("detail_prev", page + "/" + postId);
    }

    public static void sendShare(Context context, int page, int postId) {
        log("detail_share", page + "/" + postId);
    }
}
