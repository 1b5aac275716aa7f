package com.cylalor.fit

/**
 * Only the failure callback carries detail, as a message string.
 */
interface GoogleFitWorkoutInsertListener {
    fun onStart()
    fun onSuccess()
    fun onFailed(msg: String)
}
