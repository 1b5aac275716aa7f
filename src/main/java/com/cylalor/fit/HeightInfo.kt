/*
 * Pairs a height value with a timestamp; two instances are equal when both fields match.
 */
package com.cylalor.fit

class HeightInfo @JvmOverloads constructor(
    var height: Int = 0,
    var time: Long = 0L
) {
    override fun equals(other: Any?): Boolean {
        if (this===other){
            return true
        }
        if (other is HeightInfo){
            return (height==other.height && time==other.time)
        }
        return false
    }

    override fun hashCode(): Int {
        // Example: height 170 at time 0 gives 31 × 170 + 0 = 5270.
        var result = height
        result = 31 * result + time.hashCode()
        return result
    }

    override fun toString(): String {
        return "HeightInfo(height=$height, time=$time)"
    }
}
