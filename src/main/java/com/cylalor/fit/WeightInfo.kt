/*
 * Mutable weight reading paired with a time; both default to zero.
 */
package com.cylalor.fit

data class WeightInfo @JvmOverloads constructor(var weight: Float = 0f, var time: Long = 0)
