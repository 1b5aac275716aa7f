package evvarel.flatstomach.absworkout.fatburning.utils;

import android.content.Context;

import com.cylalor.thirtydaylib.utils.SpUtil;

/**
 * The app's preferences, kept in SpUtil's store.
 */
public class XmlData {

    public static String getString(Context context, String key, String defValue) {
        return SpUtil.getString(context, key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        SpUtil.putString(context, key, value);
    }

    /** The user's weight in kg. */
    public static void setWeight(Context context, float weight) {
        SpUtil.putFloat(context, "weight", weight);
    }
}
