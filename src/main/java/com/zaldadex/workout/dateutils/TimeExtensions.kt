@file:JvmName("TimeExtensions")

package com.zaldadex.workout.dateutils

import java.util.Calendar

/**
 * The start (local midnight) of the day this time falls on.
 */
fun Long.toDate(): Long {
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = this
    calendar.set(Calendar.HOUR_OF_DAY, 0)
    calendar.set(Calendar.MINUTE, 0)
    calendar.set(Calendar.SECOND, 0)
    calendar.set(Calendar.MILLISECOND, 0)
    return calendar.timeInMillis
}
