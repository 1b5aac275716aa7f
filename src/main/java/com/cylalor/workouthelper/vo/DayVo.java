package com.cylalor.workouthelper.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One day of a workout: its actions in order.
 */
public class DayVo implements Serializable {
    public List<ActionListVo> dayList = new ArrayList<>();
}
