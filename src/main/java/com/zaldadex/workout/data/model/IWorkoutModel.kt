package com.zaldadex.workout.data.model

/**
 * A row of the workout history lists; getType tells a single workout from a summary.
 */
interface IWorkoutModel {
    fun getType(): Int
}
