/*
 * Callback with two outcomes, success or cancellation, carrying no data.
 */
package com.cylalor.fit

interface GoogleFitListener {
    fun onSuccess()
    fun onCancel()
}
