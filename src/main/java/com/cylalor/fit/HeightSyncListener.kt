/*
 * Settles which side's height wins once the Fit height is known. Equal heights need nothing, a
 * newer local height is written to Fit, and otherwise a positive Fit height is handed to the app.
 * context, listener and localHeight must be set before onHeightData runs.
 */
package com.cylalor.fit

import android.content.Context
import android.util.Log

class HeightSyncListener : GoogleFitHeightDataListener {
    lateinit var context: Context
    lateinit var listener: GoogleFitHeightSyncListener
    lateinit var localHeight : HeightInfo
    override fun onHeightData(heightInfo: HeightInfo) {
        if (localHeight.height == heightInfo.height) {
            Log.d("GoogleFitDataManager", "app和GoogleFit的身高数据相等，无需同步，$localHeight")
        } else if (localHeight.time > heightInfo.time) {
            GoogleFitDataManager.insertHeight(context, localHeight.height, localHeight.time, listener)
        } else {
            if (heightInfo.height > 0) {
                Log.d("GoogleFitDataManager", "将GoogleFit的身高数据传给app，$heightInfo")
                listener.onSyncSuccess(heightInfo)
            }
        }
    }
}
