/*
 * Holds one training plan with its actions and a deleted flag. Every field has a default, and the
 * class is Serializable.
 */
package com.cylalor.workouthelper.vo

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class MyTrainingPlan(
    var id: Long = 0L,
    var name: String = "",
    var exerciseCount: Int = 0,
    var createTime: Long = 0L,
    var updateTime: Long = 0L,
    var actions: MutableList<ActionListVo> = mutableListOf(),
    var isDeleted: Boolean = false
) : Serializable
