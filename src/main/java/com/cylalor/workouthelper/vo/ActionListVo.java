package com.cylalor.workouthelper.vo;

import java.io.Serializable;

/**
 * One action of a workout day or plan: which exercise, how long or how many, and in what unit
 * ("s" for seconds, else repetitions).
 */
public class ActionListVo implements Serializable {
    public int actionId;
    public int time;
    public String unit;
}
