package com.cylalor.thirtydaylib.utils;

import android.content.Context;

public class ActionFileUtils {

    public static final String KEY_PLAN_TYPE = "plan_type";

    public static void savePlanType(Context context, int planType) {
        SpUtil.putInt(context, KEY_PLAN_TYPE, planType);
    }
}
