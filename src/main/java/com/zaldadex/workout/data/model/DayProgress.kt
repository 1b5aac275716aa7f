/*
 * Serializable per-day progress record whose counters and save time all default to zero.
 */
package com.zaldadex.workout.data.model

import java.io.Serializable

data class DayProgress(
    var progress: Int = 0,
    var curActionIndex: Int = 0,
    var totalActionCount: Int = 0,
    var saveTime: Long = 0
): Serializable
