/*
 * Runs a combined sync once the latest Fit weight is known. If the local weight differs and is
 * newer, it is written to Fit first and the workout upload follows; otherwise only the workout
 * upload runs. context and localWeight must be set before onWeightData runs.
 */
package com.cylalor.fit

import android.content.Context
import android.util.Log

class WorkoutAndWeightSyncListener : GoogleFitWeightDataListener {
    lateinit var context: Context
    lateinit var localWeight : WeightInfo
    var listener: GoogleFitListener? = null
    override fun onWeightData(weightInfo: WeightInfo) {
        //对比app和GoogleFit的数据
        //将app的体重数据写入GoogleFit
        if (localWeight.weight != weightInfo.weight && localWeight.time > weightInfo.time) {
            Log.d("GoogleFitDataManager", "将app的体重数据写入GoogleFit，$localWeight")
            GoogleFitDataManager.insertWeight(context, localWeight.weight, localWeight.time, object : GoogleFitWeightSyncListener {
                // Workouts are synced here only after the weight write succeeds.
                override fun onSyncSuccess(weightInfo: WeightInfo) {
                    GoogleFitDataManager.syncData(context, object: GoogleFitListener{
                        override fun onSuccess() {
                            listener?.onSuccess()
                        }

                        override fun onCancel() {
                            // After a weight write, having no workouts to upload still counts as
                            // success. On the branch below, which has no weight write, onCancel
                            // does nothing.
                            listener?.onSuccess()
                        }
                    })
                }

                override fun onSyncFailed() {

                }
            })
        } else {
            Log.d("GoogleFitDataManager", "无需将体重数据写入GoogleFit，$localWeight")
            GoogleFitDataManager.syncData(context, object: GoogleFitListener{
                override fun onSuccess() {
                    listener?.onSuccess()
                }

                override fun onCancel() {
                }
            })
        }
    }
}
