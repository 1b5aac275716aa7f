/*
 * Persists one string, planActionsJson, in a separate Kotpref preference file.
 */
package com.cylalor.workouthelper.utils

import com.cylalor.kotpref.KotprefModel

object MyPlanActionsSp : KotprefModel() {
    override val kotprefName = "my_plan_actions_sp"
    var planActionsJson by stringPref()
}
