package com.cylalor.thirtydaylib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cylalor.thirtydaylib.utils.SpUtil;
import com.cylalor.thirtydaylib.vo.UserStatusVo;

import java.util.ArrayList;
import java.util.List;

/** The user's weights, one per day (kg), in the database user_stats.db. */
public class UserStatsDBUtils {

    public static final String KEY_TARGET_WEIGHT = "target_weight";

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context.getApplicationContext(), "user_stats.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE user_weight (date INTEGER PRIMARY KEY, weight REAL NOT NULL)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static Helper helper;
    private static Context helperContext;

    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null || helperContext != context.getApplicationContext()) {
            helper = new Helper(context);
            helperContext = context.getApplicationContext();
        }
        return helper.getWritableDatabase();
    }

    /** Saves the weight of the day that date (DateUtils.getDate) names, replacing that day's weight. */
    public static void saveWeight(Context context, long date, double weightKg) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("weight", weightKg);
        db(context).insertWithOnConflict("user_weight", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** All weights, oldest first. */
    public static List<UserStatusVo> getUserWeights(Context context) {
        List<UserStatusVo> list = new ArrayList<>();
        try (Cursor c = db(context).rawQuery("SELECT date, weight FROM user_weight ORDER BY date", null)) {
            while (c.moveToNext()) list.add(new UserStatusVo(c.getLong(0), c.getDouble(1)));
        }
        return list;
    }

    /** The latest weight, or null when none is stored. */
    public static UserStatusVo getUserStatus(Context context) {
        try (Cursor c = db(context).rawQuery("SELECT date, weight FROM user_weight ORDER BY date DESC LIMIT 1", null)) {
            return c.moveToFirst() ? new UserStatusVo(c.getLong(0), c.getDouble(1)) : null;
        }
    }

    /** The latest weight in kg, or 0 when none is stored. */
    public static double getLastWeight(Context context) {
        UserStatusVo last = getUserStatus(context);
        return last == null ? 0 : last.weight;
    }

    /** The target weight in kg, or 0 when none is set. */
    public static double getTargetWeight(Context context) {
        return SpUtil.getFloat(context, KEY_TARGET_WEIGHT, 0f);
    }
}
