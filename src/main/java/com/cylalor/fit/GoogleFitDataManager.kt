/*
 * Connects the app to the Google Fit history and sessions clients. It writes single height or
 * weight samples, reads the latest weight, and uploads finished workouts as sessions that each
 * carry a calories data set. Height and weight writes go through buildDataSet. Reads and writes
 * report back through optional listeners and send start, success or error analytics events along
 * the way. syncData checks the option flag, Play services and auth before it hands off to
 * insertWorkouts, which runs on its own thread and advances a stored last-update time after each
 * upload that succeeds. setFetcher must run before any workouts or fitness options are available.
 */
package com.cylalor.fit

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import com.zaldadex.workout.commonutils.language.MultiLanguageConfig
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataPoint
import com.google.android.gms.fitness.data.DataSet
import com.google.android.gms.fitness.data.DataSource
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.data.Field
import com.google.android.gms.fitness.data.Session
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.request.SessionInsertRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.obrobex.firebase_analytics.FbEventSender
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

object GoogleFitDataManager {
    /**
     * Null until setFetcher runs. While it is null, the getters below fall back to an empty list
     * or null, and insertWorkouts finds nothing to upload.
     */
    private var fetcher: GoogleFitWorkoutFetcher? = null

    @JvmStatic
    fun getWorkouts(): List<GoogleFitWorkout> {
        // Returns a new empty list when no fetcher is set. insertWorkouts then reports
        // onNothingToInsert instead of failing.
        return if (fetcher == null) ArrayList() else fetcher!!.workouts
    }

    @JvmStatic
    fun getFitnessOptions(): FitnessOptions? {
        // Null whenever no fetcher has been set.
        return fetcher?.fitnessOptions
    }

    @JvmStatic
    fun setFetcher(dataFetcher: GoogleFitWorkoutFetcher) {
        // Replaces any earlier fetcher. Later calls to the getters and to insertWorkouts,
        // including ones from its worker thread, read the new one.
        fetcher = dataFetcher
    }

    @JvmStatic
    fun shouldShowToast(): Boolean {
        // With no fetcher the success toast is shown by default. Otherwise the fetcher's
        // isGoogleFitEnabled result decides.
        return if (fetcher == null) {
            true
        } else {
            GoogleFitDataManager.fetcher!!.isGoogleFitEnabled()
        }
    }

    /**
     * Writes one height sample to the history client. Nothing happens unless the option is enabled
     * and an account is signed in. The listener hears whether the write succeeded.
     */
    fun insertHeight(
        context: Context,
        height: Int,
        time: Long,
        listener: GoogleFitHeightSyncListener?
    ) {
        // On the path where the option is off or no account is signed in, the listener is never
        // called. This differs from getRecentWeight, which still answers with an empty WeightInfo.
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (GoogleFitSp.isOptionEnabled(context) && account != null) {
            try {
                Log.d("GoogleFitDataManager", "将app的身高数据写入GoogleFit，height = $height, time = $time")
                FbEventSender.sendEvent(context, "Insert height to fit", "start")
                // Height arrives in centimetres and is written in metres, so 175 becomes 1.75f.
                // Float division keeps the fraction that integer division would drop. Start and
                // end are the same instant, so the point marks a single moment.
                val dataSet = buildDataSet(
                    context,
                    DataType.TYPE_HEIGHT, height / 100.0f, time, time
                )
                // insertData returns a Task whose callbacks run later. The catch below therefore
                // only sees exceptions thrown while building the data set or starting the request,
                // and the listener is not called from it.
                Fitness.getHistoryClient(context, account).insertData(dataSet)
                    .addOnSuccessListener(OnSuccessListener<Void> {
                        Log.d(
                            "GoogleFitDataManager",
                            "height = " + height + ", time = " + SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                MultiLanguageConfig.getLocale()
                            ).format(Date(time)) + ", 数据插入成功！"
                        )
                        FbEventSender.sendEvent(context, "Insert height to fit", "success")
                        // Echoes back the centimetre value and time that were written, not a value
                        // read back from Fit.
                        listener?.onSyncSuccess(HeightInfo(height, time))
                    })
                    .addOnFailureListener(OnFailureListener { e: Exception ->
                        Log.e("GoogleFitDataManager", "error", e)
                        FbEventSender.sendEvent(context, "Insert height to fit", "error, ${e.message}")
                        listener?.onSyncFailed()
                    })
            } catch (e: Exception) {
                Log.e("GoogleFitDataManager", "error", e)
                FbEventSender.sendEvent(context, "Insert height to fit", "error, ${e.message}")
            }

        }
    }

    /**
     * Follows the same flow as insertHeight for a weight sample. It needs the option enabled and a
     * signed-in account. The weight is written without any unit change, unlike height, and the
     * listener is called only from the task callbacks.
     */
    fun insertWeight(
        context: Context,
        weight: Float,
        time: Long,
        listener: GoogleFitWeightSyncListener?
    ) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (GoogleFitSp.isOptionEnabled(context) && account != null) {
            try {
                Log.d("GoogleFitDataManager", "将app的体重数据写入GoogleFit，weight = $weight, time = $time")
                FbEventSender.sendEvent(context, "Insert weight to fit", "start")
                val dataSet = buildDataSet(
                    context,
                    DataType.TYPE_WEIGHT, weight, time, time
                )
                Fitness.getHistoryClient(context, account).insertData(dataSet)
                    .addOnSuccessListener(OnSuccessListener<Void> {
                        Log.d(
                            "GoogleFitDataManager",
                            "weight = " + weight + ", time = " + SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss",
                                MultiLanguageConfig.getLocale()
                            ).format(Date(time)) + ", 数据插入成功！"
                        )
                        FbEventSender.sendEvent(context, "Insert weight to fit", "success")
                        // WeightSyncListener passes its own listener in here, so on a successful
                        // push that listener receives the app's local sample.
                        listener?.onSyncSuccess(WeightInfo(weight, time))
                    })
                    .addOnFailureListener(OnFailureListener { e: Exception ->
                        Log.e("GoogleFitDataManager", "error", e)
                        FbEventSender.sendEvent(context, "Insert weight to fit", "error, ${e.message}")
                        listener?.onSyncFailed()
                    })
            } catch (e: Exception) {
                Log.e("GoogleFitDataManager", "error", e)
                FbEventSender.sendEvent(context, "Insert weight to fit", "error, ${e.message}")
            }

        }
    }

    @JvmStatic
    @JvmOverloads
    fun getRecentWeight(context: Context, listener: GoogleFitWeightDataListener? = null) {
        val account = GoogleSignIn.getLastSignedInAccount(context)
        if (GoogleFitSp.isOptionEnabled(context) && account != null) {
            val cal = Calendar.getInstance()
            val now = Date()
            cal.time = now
            // endTime is simply the current time in milliseconds.
            val endTime = cal.timeInMillis

            FbEventSender.sendEvent(context, "Get weight from fit", "start")
            // The range runs from 1 ms after the epoch to now, which covers all stored history,
            // and setLimit(1) keeps a single point. The sync listeners treat that point as Fit's
            // current weight.
            val readRequest =
                DataReadRequest.Builder().read(DataType.TYPE_WEIGHT)
                    .setTimeRange(1, endTime, TimeUnit.MILLISECONDS)
                    .setLimit(1).build()

            Fitness.getHistoryClient(context, account)
                .readData(readRequest)
                .addOnSuccessListener(OnSuccessListener { dataReadResponse: DataReadResponse ->
                    try {

                        val weightDataSet: DataSet = dataReadResponse.getDataSet(DataType.TYPE_WEIGHT)
                        // An empty data set makes dataPoints[0] throw. The catch turns that into
                        // an empty WeightInfo, so "no stored weight" and a parse error look the
                        // same to the listener.
                        val dataPoint = weightDataSet.dataPoints[0]
                        // The weight type has a single field, so fields[0] holds the weight value,
                        // which the log below reports in kilograms.
                        val value = dataPoint.getValue(
                            weightDataSet.dataType.fields[0]
                        )
                        val weight = value.asFloat()

                        val timestamp = weightDataSet.dataPoints[0].getTimestamp(
                            TimeUnit.MILLISECONDS
                        )

                        Log.d(
                            "GoogleFitDataManager",
                            "get data -> weight = $weight kg (" + SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss", MultiLanguageConfig.getLocale()
                            ).format(
                                Date(timestamp)
                            ) + ")"
                        )
                        FbEventSender.sendEvent(context, "Get weight from fit", "success")
                        listener?.onWeightData(WeightInfo(weight, timestamp))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        FbEventSender.sendEvent(context, "Get weight from fit", "error, ${e.message}")
                        listener?.onWeightData(WeightInfo())
                    }

                })
                .addOnFailureListener(OnFailureListener { e: Exception ->
                    Log.e("GoogleFitDataManager", "error", e)
                    FbEventSender.sendEvent(context, "Get weight from fit", "error, ${e.message}")
                    listener?.onWeightData(WeightInfo())
                })
        } else {
            // The not-connected branch still answers the listener. Callers such as
            // WeightSyncListener and WorkoutAndWeightSyncListener continue from that empty result.
            Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            listener?.onWeightData(WeightInfo())
        }
    }

    /**
     * Wraps one value in a one-point data set from a raw source tied to this app. Only weight and
     * height are handled: any data type other than TYPE_WEIGHT gets FIELD_HEIGHT. The value must
     * be a non-null Float, or the cast throws, and both callers catch that inside their try
     * blocks.
     */
    private fun buildDataSet(
        context: Context,
        dataType: DataType,
        value: Any?,
        startTime: Long,
        endTime: Long
    ): DataSet {
        val dataSource = DataSource.Builder().setAppPackageName(context).setDataType(dataType).setType(DataSource.TYPE_RAW).build()
        val field: Field
        if (dataType == DataType.TYPE_WEIGHT) {
            field = Field.FIELD_WEIGHT
        } else {
            field = Field.FIELD_HEIGHT
        }
        val dataPoint =
            DataPoint.builder(dataSource).setField(field, value as Float)
                .setTimeInterval(
                    startTime,
                    endTime,
                    TimeUnit.MILLISECONDS
                ).build()
        // startTime and endTime come in as the same value from both callers, so the point's
        // interval has zero length.
        return DataSet.builder(dataSource).add(dataPoint).build()
    }

    /**
     * Uploads workouts only when the option is enabled, Play services report SUCCESS and the
     * account is authed. In every other case it returns without calling the listener. After an
     * upload, success logs an event, may show a toast and calls onSuccess. Nothing to insert maps
     * to onCancel. A failure only sends an analytics event and leaves the listener uncalled.
     */
    fun syncData(context: Context, listener: GoogleFitListener? = null) {
        // Error is caught as well as Exception, so anything thrown while checking services or
        // starting the upload is printed rather than passed to the caller.
        try {
            if (GoogleFitSp.isOptionEnabled(context)) {
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                    if (GoogleFitSp.isAuthed(context)) {
                        insertWorkouts(context, object : GoogleFitWorkoutInsertListener {
                            override fun onSuccess() {
                                FbEventSender.sendEvent(context, "Insert workouts to fit", "success")
                                if (shouldShowToast()) {
                                    // insertWorkouts posts its callbacks to the main looper, so
                                    // this Toast is created on the main thread.
                                    Toast.makeText(
                                        context,
                                        context.getString(R.string.google_fit_sync_success),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                                listener?.onSuccess()
                            }

                            override fun onFailed(msg: String) {
                                FbEventSender.sendEvent(
                                    context,
                                    "Insert workouts to fit",
                                    "error, $msg"
                                )
                            }

                            override fun onNothingToInsert() {
                                listener?.onCancel()
                            }
                        })
                    }
                }
            } else {
                Log.e("GoogleFitDataManager", "当前未连接GoogleFit")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } catch (e: Error) {
            e.printStackTrace()
        }
    }

    /**
     * 往GoogleFit写入App的运动数据
     */
    fun insertWorkouts(
        context: Context,
        listener: GoogleFitWorkoutInsertListener? = null
    ) {
        // Runs on a new thread because each session insert blocks on a latch until its task
        // completes. Every listener callback is posted back to the main looper.
        Thread(Runnable {
            try {
                // Holds the end time of the newest workout already uploaded. Only workouts that
                // end after it are sent.
                var lastUpdateTime = GoogleFitSp.getLastUpdateTime(context)
                val workouts: List<GoogleFitWorkout> =
                    getWorkouts().sortedBy { it.endTime }
                if (workouts.isEmpty()) {
                    Handler(Looper.getMainLooper())
                        .post {
                            listener?.onNothingToInsert()
                        }
                    return@Runnable
                }
                var hasSync = false
                var allInserted = true
                var msg = ""
                for (workout in workouts) {
                    // Skips workouts already covered by the mark, and any workout whose end is not
                    // after its start, meaning zero or negative duration.
                    if (workout.endTime > lastUpdateTime && workout.endTime > workout.startTime) {
                        val name =
                            if (workout.fitName.isNullOrEmpty()) context.getString(R.string.app_name) else workout.fitName!!
                        // A null or empty fitType falls back to the calisthenics activity, just as
                        // a missing fitName falls back to the app name.
                        val type =
                            if (workout.fitType.isNullOrEmpty()) "calisthenics" else workout.fitType!!
                        val session =
                            Session.Builder()
                                .setName(name)
                                .setDescription(name)
                                .setIdentifier(workout.endTime.toString())
                                .setActivity(type)
                                .setStartTime(
                                    workout.startTime,
                                    TimeUnit.MILLISECONDS
                                )
                                .setEndTime(
                                    workout.endTime,
                                    TimeUnit.MILLISECONDS
                                ).build()
                        // This source is keyed by the package name string. Its one point spans the
                        // whole workout and carries the calorie count converted to Float.
                        val dataSource =
                            DataSource.Builder()
                                .setAppPackageName(context.packageName)
                                .setDataType(DataType.TYPE_CALORIES_EXPENDED).setType(DataSource.TYPE_RAW).build()
                        val energyPoint =
                            DataPoint.builder(dataSource)
                                .setField(Field.FIELD_CALORIES, workout.calories.toFloat())
                                .setTimestamp(workout.endTime, TimeUnit.MILLISECONDS)
                                .setTimeInterval(
                                    workout.startTime,
                                    workout.endTime,
                                    TimeUnit.MILLISECONDS
                                ).build()
                        val energySet =
                            DataSet.builder(
                                dataSource
                            ).add(energyPoint)
                                .build()
                        // build a request to insert session and associated data
                        val insertRequest =
                            SessionInsertRequest.Builder()
                                .setSession(session)
                                .addDataSet(energySet)
                                .build()
                        // These options only select the account for the sessions client, with
                        // write access to calories expended.
                        val fitnessOptions =
                            FitnessOptions.builder()
                                .addDataType(
                                    DataType.TYPE_CALORIES_EXPENDED,
                                    FitnessOptions.ACCESS_WRITE
                                ).build()
                        // insert the session and wait for the result
                        hasSync = true
                        // The latch holds this worker thread until the completion listener counts
                        // down. success and msg are written inside that listener and read only
                        // after await returns.
                        val count = CountDownLatch(1)
                        var success = false
                        Fitness.getSessionsClient(
                            context,
                            GoogleSignIn.getAccountForExtension(context, fitnessOptions)
                        )
                            .insertSession(insertRequest)
                            .addOnCompleteListener { task: Task<Void?> ->
                                success = task.isSuccessful
                                if (success) {
                                    Log.d("GoogleFitDataManager", "Workout insert was successful!")
                                } else {
                                    Log.d(
                                        "GoogleFitDataManager",
                                        "Workout insert was error!",
                                        task.exception
                                    )
                                    // A failed task with no exception leaves msg empty. onFailed
                                    // then receives "".
                                    msg = task.exception?.message ?: ""
                                }
                                count.countDown()
                            }
                        count.await()
                        if (success) {
                            Log.d("GoogleFitDataManager", name + " -- 同步成功 -- " + workout)
                            // The mark is saved after each success rather than once at the end. A
                            // later failure or a stopped process therefore keeps the progress made
                            // so far.
                            lastUpdateTime = workout.endTime
                            GoogleFitSp.setLastUpdateTime(context, lastUpdateTime)
                        } else {
                            Log.d("GoogleFitDataManager", name + " -- 同步失败 -- " + workout)
                            allInserted = false
                            // Stops at the first failure. Later workouts wait for the next call,
                            // which resumes from the saved mark.
                            break
                        }
                    }
                }
                // Outcome: nothing needed writing gives onNothingToInsert, every attempt succeeding
                // gives onSuccess, and a failure gives onFailed with the task's message.
                if (!hasSync) {
                    Handler(Looper.getMainLooper())
                        .post {
                            listener?.onNothingToInsert()
                        }
                } else if (allInserted) {
                    Handler(Looper.getMainLooper())
                        .post {
                            listener?.onSuccess()
                        }
                } else {
                    Handler(Looper.getMainLooper())
                        .post {
                            listener?.onFailed(msg)
                        }
                }
            } catch (e: Exception) {
                // An exception anywhere in the loop, including one from the fetcher or a builder,
                // reaches onFailed with its message, or "" when the message is null.
                e.printStackTrace()
                Handler(Looper.getMainLooper())
                    .post {
                        listener?.onFailed(e.message ?: "")
                    }
            } catch (e: Error) {
                // An Error is only printed, and the listener is not called on this path.
                e.printStackTrace()
            }
        }).start()
    }
}
