package evvarel.flatstomach.absworkout.fatburning.utils;

import android.content.Context;

import evvarel.flatstomach.absworkout.fatburning.R;

/**
 * The daily tips that ship with the app (res/values string arrays), one a day.
 */
public class TipsTextUtils {

    public static String[] getTipTitles(Context context) {
        return context.getResources().getStringArray(R.array.tip_titles);
    }

    public static String[] getTipBodies(Context context) {
        return context.getResources().getStringArray(R.array.tip_bodies);
    }

    /** The names of the tips in the tips list: their titles. */
    public static String[] getTips(Context context) {
        return getTipTitles(context);
    }
}
