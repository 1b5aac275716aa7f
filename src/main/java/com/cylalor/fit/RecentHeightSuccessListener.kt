/*
 * Turns a successful Fit height read into a HeightInfo, in whole centimetres, with the point's
 * time in milliseconds, and passes it to the optional listener. Any failure while unpacking the
 * response gives the listener an empty HeightInfo instead. context must be set before onSuccess
 * runs.
 */
package com.cylalor.fit

import android.content.Context
import android.util.Log
import com.zaldadex.workout.commonutils.language.MultiLanguageConfig
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.obrobex.firebase_analytics.FbEventSender
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

internal class RecentHeightSuccessListener : OnSuccessListener<DataReadResponse> {
    lateinit var context: Context
    var listener: GoogleFitHeightDataListener? = null

    override fun onSuccess(response: DataReadResponse) {
        try {
            val heightDataSet: DataSet =
                response.getDataSet(DataType.TYPE_HEIGHT)
            // An empty data set throws here. A Fit account with no stored height and a malformed
            // response both reach the catch and produce an empty HeightInfo.
            val dataPoint = heightDataSet.dataPoints[0]
            val value = dataPoint.getValue(
                heightDataSet.dataType.fields[0]
            )
            // Fit's value is in metres, as the log below prints, so 1.75 becomes 175 in the
            // HeightInfo.
            val height = value.asFloat()

            val timestamp = heightDataSet.dataPoints[0].getTimestamp(
                TimeUnit.MILLISECONDS
            )

            Log.d(
                "GoogleFitDataManager",
                "get data -> height = $height m (" + SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", MultiLanguageConfig.getLocale()
                ).format(
                    Date(timestamp)
                ) + ")"
            )
            FbEventSender.sendEvent(context, "Get height from fit", "success")
            // metres to centimetres, rounded to avoid float truncation errors
            listener?.onHeightData(HeightInfo(Math.round(height * 100), timestamp))
        } catch (e: Exception) {
            e.printStackTrace()
            FbEventSender.sendEvent(context, "Get height from fit", "error, ${e.message}")
            listener?.onHeightData(HeightInfo())
        }
    }
}
