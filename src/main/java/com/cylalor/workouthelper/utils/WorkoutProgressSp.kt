/*
 * Keeps workout progress as one stored string, next to a map keyed by Long.
 */
package com.cylalor.workouthelper.utils

import com.zaldadex.workout.data.model.WorkoutProgress
import com.cylalor.kotpref.KotprefModel

object WorkoutProgressSp : KotprefModel() {
    override val kotprefName: String = "workout_progress_sp"

    var progressJson by stringPref("", "workout_progress_set")

    /**
     * Unlike progressJson, this ordinary field is not saved by Kotpref, so it starts empty in each
     * process.
     */
    var progressMap = mutableMapOf<Long, WorkoutProgress>()
}
