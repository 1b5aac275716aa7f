/*
 * Holds one workout's time span in epoch milliseconds, its calories, name and type, with readable
 * times in its string form.
 */
package com.cylalor.fit

import com.zaldadex.workout.commonutils.language.MultiLanguageConfig
import java.text.SimpleDateFormat
import java.util.Date

data class GoogleFitWorkout @JvmOverloads constructor(
    var id: Long = -1L,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var calories: Double = 0.0,
    var fitName: String? = null,
    var fitType: String? = null
) {
    private fun formatTime(time: Long): String {
        // A new formatter per call, using the app's configured locale and the device's default
        // time zone.
        var sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", MultiLanguageConfig.getLocale())
        var date = Date()
        date.time = time
        return sdf.format(date)
    }

    override fun toString(): String {
        // Only the text changes: equality and hashing from the data class still compare raw
        // millisecond values.
        return "GoogleFitWorkout(id=$id, startTime=${formatTime(startTime)}, endTime=${formatTime(
            endTime
        )}, calories=$calories, fitName=$fitName, fitType=$fitType)"
    }
}
