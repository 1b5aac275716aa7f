/*
 * Handles a failed Fit height read. It logs the error, sends an error event, and gives the
 * optional listener an empty HeightInfo. context must be set before onFailure runs.
 */
package com.cylalor.fit

import android.content.Context
import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.obrobex.firebase_analytics.FbEventSender

internal class RecentHeightFailureListener : OnFailureListener {
    lateinit var context: Context
    var listener: GoogleFitHeightDataListener? = null

    override fun onFailure(e: Exception) {
        Log.e("GoogleFitDataManager", "error", e)
        FbEventSender.sendEvent(context, "Get height from fit", "error, ${e.message}")
        listener?.onHeightData(HeightInfo())
    }
}
