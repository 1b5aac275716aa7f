package com.cylalor.thirtydaylib.utils;

public class TimeUtils {

    /** True when both times fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        return DateUtils.getDate(time1) == DateUtils.getDate(time2);
    }
}
