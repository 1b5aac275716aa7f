package com.cylalor.kotpref.spinfo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Gson class that includes value of the element and update time.
 *
 * @param value field value
 * @param updateTime last update time for the field
 */
data class SpInfo<out T>(
        @SerializedName("value") val value: T?,
        @SerializedName("updateTime") val updateTime: Long): Serializable
