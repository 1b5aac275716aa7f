package com.cylalor.thirtydaylib.utils;

import java.util.Calendar;
import java.util.TimeZone;

/** Day stamps of the weight records. */
public class DateUtils {
    private static final long DAY = 24L * 60 * 60 * 1000;

    /** The record key of the day that holds millis: that day's local midnight. */
    public static long getDate(long millis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /** A UTC day stamp (UTC midnight) as the local midnight of the same date. */
    public static long toLocalTime(long utcDay) {
        return utcDay - TimeZone.getDefault().getOffset(utcDay);
    }

    /** A UTC day stamp becomes local time (toLocalTime); any other stamp is local already and stays. */
    public static long normalizeTimestamp(long timestamp) {
        return timestamp % DAY == 0 ? toLocalTime(timestamp) : timestamp;
    }
}
