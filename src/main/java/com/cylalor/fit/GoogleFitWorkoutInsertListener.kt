/*
 * Callback for a workout insert: success, nothing to insert, or failure with a message.
 */
package com.cylalor.fit

interface GoogleFitWorkoutInsertListener {
    fun onSuccess()
    fun onNothingToInsert()
    fun onFailed(msg: String)
}
