/*
 * Serializable workout progress holding DayProgress entries keyed by Int, plus the last progressed
 * day.
 */
package com.zaldadex.workout.data.model

import java.io.Serializable

data class WorkoutProgress(
    var dayProgress: MutableMap<Int, DayProgress>,
    var lastProgressedDay: Int = 0,
): Serializable
