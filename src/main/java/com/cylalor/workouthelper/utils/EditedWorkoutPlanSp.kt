/*
 * Persists one string, planActionsJson, in its own Kotpref preference file.
 */
package com.cylalor.workouthelper.utils

import com.cylalor.kotpref.KotprefModel

object EditedWorkoutPlanSp : KotprefModel() {
    override val kotprefName = "edited_workout_plan_sp"
    var planActionsJson by stringPref()
}
