package com.cylalor.thirtydaylib.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Rounding and weight units (unit 0 = lb, otherwise kg, as SpUtil.getWeightUnit). */
public class UnitUtil {
    public static final double LB_PER_KG = 2.2046226218;

    /** Rounds half up, e.g. 70.45 to 1 digit gives 70.5. */
    public static double round(double value, int digits) {
        return BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** Rounds the float as it reads, e.g. 70.45f to 1 digit gives 70.5. */
    public static double roundFloat(float value, int digits) {
        return new BigDecimal(Float.toString(value)).setScale(digits, RoundingMode.HALF_UP).doubleValue();
    }

    /** A weight in kg in the given unit. */
    public static double convertWeight(double kg, int unit) {
        return unit == 0 ? kg * LB_PER_KG : kg;
    }
}
