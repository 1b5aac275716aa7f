package com.cylalor.workouthelper.utils;

import com.cylalor.workouthelper.vo.DayVo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Tools {

    /**
     * A workout file is a JSON array of days, each {"dayList":[{"actionId":1,"time":30,"unit":"s"}]}.
     * Without importData only the days come back, with no actions.
     */
    public static List<DayVo> parseDays(String json, boolean importData) {
        List<DayVo> days = new Gson().fromJson(json, new ParameterizedTypeImpl(DayVo.class));
        if (!importData) {
            for (DayVo day : days) {
                day.dayList = new ArrayList<>();
            }
        }
        return days;
    }
}
