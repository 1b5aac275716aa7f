/*
 * Stores plan data as a string, a rename counter and the current plan id, each under an explicit
 * key.
 */
package com.cylalor.workouthelper.utils

import com.cylalor.kotpref.KotprefModel

object MyPlanDataHelper : KotprefModel() {
    override val kotprefName: String = "my_training_plans"

    var trainingPlansJson by stringPref("", "my_training_plans_json")

    var renameCode by intPref(1, "my_training_rename_code", true)
    
    /**
     * Reads 0 until a plan id is saved.
     */
    var curPlanId by longPref(0, "current_plan_id_record", true)
}
