/*
 * Settles which side's weight wins once the Fit weight is known. Equal values need nothing, a
 * newer local sample is written to Fit through insertWeight, and otherwise a positive Fit weight
 * is passed to the app. All three fields must be set first.
 */
package com.cylalor.fit

import android.content.Context
import android.util.Log

class WeightSyncListener : GoogleFitWeightDataListener {
    lateinit var context: Context
    lateinit var listener: GoogleFitWeightSyncListener
    lateinit var localWeight : WeightInfo
    override fun onWeightData(weightInfo: WeightInfo) {
        if (localWeight.weight == weightInfo.weight) {
            Log.d("GoogleFitDataManager", "app和GoogleFit的体重数据相等，无需同步，$localWeight")
        } else if (localWeight.time > weightInfo.time) {
            GoogleFitDataManager.insertWeight(context, localWeight.weight, localWeight.time, listener)
        } else {
            if (weightInfo.weight > 0) {
                Log.d("GoogleFitDataManager", "将GoogleFit的体重数据传给app，$weightInfo")
                listener.onSyncSuccess(weightInfo)
            }
        }
    }
}
