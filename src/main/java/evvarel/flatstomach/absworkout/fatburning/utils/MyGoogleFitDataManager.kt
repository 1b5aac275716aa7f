/*
 * Reconciles the user's weight between the app's local store and Google Fit, then runs a Google
 * Fit data sync and reports back through the optional listener. The most recent Fit weight is
 * fetched first, and every decision is made inside that asynchronous callback. A local weight
 * below 20 after rounding to one decimal counts as missing, so a positive Fit weight is copied
 * into the app. Otherwise a different, newer app weight is pushed to Fit. In the remaining case
 * only the sync runs.
 */
package evvarel.flatstomach.absworkout.fatburning.utils

import android.content.Context
import android.util.Log
import com.cylalor.fit.GoogleFitDataManager
import com.cylalor.fit.GoogleFitListener
import com.cylalor.fit.GoogleFitWeightDataListener
import com.cylalor.fit.GoogleFitWeightSyncListener
import com.cylalor.fit.WeightInfo
import com.cylalor.thirtydaylib.data.UserStatsDBUtils
import com.cylalor.thirtydaylib.utils.DateUtils
import com.cylalor.thirtydaylib.utils.UnitUtil

object MyGoogleFitDataManager {

    fun syncWorkoutAndWeight(context: Context, appWeightInfo:WeightInfo, listener: GoogleFitListener?) {
        GoogleFitDataManager.getRecentWeight(context, object: GoogleFitWeightDataListener {
            override fun onWeightData(weightInfo: WeightInfo) {
                val localWeight = UserStatsDBUtils.getLastWeight(context)
                // Example: a local weight of 0 with a Fit weight of 68.4 takes this branch. A
                // local weight of 72.0 goes to the else branch whatever the Fit value is.
                if (UnitUtil.round(localWeight, 1) < 20 && weightInfo.weight > 0) {
                    //本地体重为空，GoogleFit体重写入app
                    val fitWeight = UnitUtil.roundFloat(weightInfo.weight, 1)
                    // The Fit weight is stored under today's date, not the time of the Fit
                    // reading.
                    UserStatsDBUtils.saveWeight(context, DateUtils.getDate(System.currentTimeMillis()), fitWeight)
                    // This check is still needed after the one above, because rounding can turn a
                    // tiny positive Fit weight such as 0.04 into 0.0.
                    if (fitWeight > 0) {
                        XmlData.setWeight(context, fitWeight.toFloat())
                    }
                    Log.d("MyGoogleFitDataManager", "本地体重为空，GoogleFit体重写入app，"+weightInfo)
                    GoogleFitDataManager.syncData(context, object : GoogleFitListener {
                        override fun onSuccess() {
                            listener?.onSuccess()
                        }

                        // A cancelled sync is still reported to the caller as success.
                        override fun onCancel() {
                            listener?.onSuccess()
                        }
                    })
                } else {
                    // Both conditions must hold: if the weights are equal there is nothing to
                    // push, and an app reading that is not newer than the Fit one is left alone.
                    if (appWeightInfo.weight != weightInfo.weight && appWeightInfo.time > weightInfo.time) {
                        //将app的体重数据写入GoogleFit
                        Log.d("MyGoogleFitDataManager", "将app的体重数据写入GoogleFit，"+appWeightInfo)
                        GoogleFitDataManager.insertWeight(
                            context,
                            appWeightInfo.weight,
                            appWeightInfo.time,
                            object : GoogleFitWeightSyncListener {
                                override fun onSyncFailed() {

                                }

                                override fun onSyncSuccess(weightInfo: WeightInfo) {
                                    // The sync starts only after the insert has succeeded.
                                    GoogleFitDataManager.syncData(context, object :
                                        GoogleFitListener {
                                        override fun onSuccess() {
                                            listener?.onSuccess()
                                        }

                                        override fun onCancel() {
                                            listener?.onSuccess()
                                        }
                                    })
                                }
                            })

                    } else {
                        GoogleFitDataManager.syncData(context, object : GoogleFitListener {
                            override fun onSuccess() {
                                listener?.onSuccess()
                            }

                            override fun onCancel() {

                            }
                        })
                    }
                }
            }
        })
    }
}
