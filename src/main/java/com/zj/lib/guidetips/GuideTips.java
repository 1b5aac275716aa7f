/*
 * An immutable pair of an integer tip type and its text, serializable so it can sit in
 * ExerciseVo.coachTips.
 */
package com.zj.lib.guidetips;

import java.io.Serializable;

public class GuideTips implements Serializable {
    private final int type;
    private final String tips;
    public GuideTips(int type, String tips) {
        this.type = type;
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
    
    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GuideTips{" +
                "type=" + type +
                ", tips='" + tips + '\'' +
                '}';
    }

    /**
     * Every type of 10 or more counts as special; lower types, including negatives, do not.
     */
    public static boolean isSpecialType(int type) {
        return type >= 10;
    }
}
