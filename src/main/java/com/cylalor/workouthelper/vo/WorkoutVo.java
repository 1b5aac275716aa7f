package com.cylalor.workouthelper.vo;

import com.zj.lib.guidetips.ExerciseVo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A whole workout as a screen gets it: its actions and the exercises they refer to, by id.
 */
public class WorkoutVo implements Serializable {
    public long workoutId;
    public List<ActionListVo> dataList;
    public Map<Integer, ExerciseVo> exerciseVoMap;
}
