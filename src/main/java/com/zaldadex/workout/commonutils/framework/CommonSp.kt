/*
 * Stores one Kotpref-backed boolean, isNewUser, in the preference file named common_sp, with true
 * as its default.
 */
package com.zaldadex.workout.commonutils.framework

import com.zaldadex.workout.commonutils.R
import com.cylalor.kotpref.KotprefModel

object CommonSp : KotprefModel() {
    override val kotprefName: String
        get() = "common_sp"

    private val newUserDelegate = booleanPref(true, R.string.key_is_new_user, isSaveOnInit = true)

    var isNewUser: Boolean by newUserDelegate
}
