package com.zaldadex.workout.data.model

import java.io.Serializable

/**
 * 锻炼按周统计类
 */
data class WeekCaloriesInfo @JvmOverloads constructor(
    // 周开始于哪天
    var monthStartTime: Long,
    // 当前周属于哪一个月
    var yearMonth: String,
    // 锻炼信息
    var workoutsInfo: WorkoutsInfo,
    // 锻炼集合
    var workouts: List<Workout> = ArrayList(),
    // 每日锻炼统计数据
    var daysWorkoutsInfo: MutableList<WorkoutsInfo> = ArrayList(),
    var dayStepsInfo: List<Float> = listOf(0.toFloat(), 0.toFloat(), 0.toFloat(), 0.toFloat(), 0.toFloat(), 0.toFloat(),
        0.toFloat())
):Serializable
