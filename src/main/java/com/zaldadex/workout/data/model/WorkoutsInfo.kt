/*
 * Summarizes workouts by time span, count, calories and time; getType identifies this model with
 * type 11.
 */
package com.zaldadex.workout.data.model

data class WorkoutsInfo(
    var startTime: Long = 0,
    var endTime: Long = 0,
    var count: Int = 0,
    var calories: Double = 0.0,
    var time: Int = 0
) : IWorkoutModel {
    override fun getType(): Int {
        return 11;
    }
}
