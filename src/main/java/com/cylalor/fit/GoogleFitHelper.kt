/*
 * Connects and disconnects the app's Google Fit access and reports each outcome as a numeric
 * status. startLogin either launches the permission request or, when permissions are already
 * granted, reports success at once; the caller then forwards the activity result to
 * onSignInResult. disableFitness and disableFitnessSilently sign out of the last Google account.
 * Outcomes pass through handleStatus or handleSilentDisable, which update the GoogleFitSp flags,
 * show toasts and send analytics events. The status is then posted to resultLiveData, which lives
 * in the companion object and so is shared by all instances.
 */
package com.cylalor.fit

import android.app.Activity
import android.content.Context
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import com.zaldadex.workout.commonutils.framework.NetworkUtils
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.obrobex.firebase_analytics.FbEventSender

/**
 * Status codes: 0 login succeeded, 1 login failed, 2 disconnected, 3 disconnect failed.
 * A result code of -10 means there is no network.
 */
class GoogleFitHelper(private val activity: Activity) {

    companion object {
        /**
         * Checked before every toast in handleStatus; nothing in this class changes it, so its
         * initial value decides whether toasts appear.
         */
        private var showToast = true;

        /**
         * Shared channel for status codes 0 to 3; as a SingleLiveEvent, each posted status reaches
         * an observer once, and posting uses postValue so callers on any thread can report.
         */
        private val resultEvent = SingleLiveEvent<Int>()
        val resultLiveData: LiveData<Int>
            get() = resultEvent

        /**
         * Prefers the options supplied by GoogleFitDataManager and falls back to the built-in set
         * only when that returns null; startLogin uses this same set for both the permission check
         * and the request, so the two agree.
         */
        val fitnessOptions: FitnessOptions
            get() {
                GoogleFitDataManager.getFitnessOptions()?.let {
                    return it
                }
                return defaultFitnessOptions.value
            }
        /**
         * Built once on first use: read and write access to height and weight, and write-only
         * access to calories expended.
         */
        private val defaultFitnessOptions = lazy {
            FitnessOptions.builder()
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_HEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_READ)
                .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .build()
        }

        /**
         * Any exception from the account lookup or the check yields false after an analytics
         * event, so startLogin then asks for permissions rather than reporting success.
         */
        private fun hasFitPermissions(context: Context, fitnessOptions: FitnessOptions): Boolean {
            try {
                return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions)
            } catch (e: Exception) {
                e.printStackTrace()
                FbEventSender.sendEvent(context, "Google Fit", "同步-登录失败 520 $e")
            }
            return false
        }
    }


    fun startLogin(fragment: Fragment) {
        FbEventSender.sendEvent(activity, "Google Fit", "开始登陆")

        val fitnessOptions = GoogleFitHelper.fitnessOptions
        if (!hasFitPermissions(activity, fitnessOptions)) {
            // Request code 3 must match the check in onSignInResult; the caller has to forward the
            // resulting request and result codes there.
            GoogleSignIn.requestPermissions(
                fragment,
                3,
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions
            )
        } else {
            // Already permitted: reports status 0 straight away with 601 as the result code, which
            // only appears in the analytics event.
            handleResult(0, 601)
        }
    }

    fun disableFitness() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
                val signInOptions = GoogleSignInOptions
                    .Builder()
                    .build()
                val signInClient = GoogleSignIn.getClient(activity, signInOptions)
                signInClient.signOut()
                    .addOnSuccessListener(object : OnSuccessListener<Void> {
                        override fun onSuccess(aVoid: Void?) {
                            handleResult(2, -1)
                        }
                    })
                    .addOnFailureListener(object : OnFailureListener {
                        override fun onFailure(e: Exception) {
                            // A failed sign-out becomes status 3 with 502 when online and -10 when
                            // offline, and -10 makes handleStatus pick the no-network toast.
                            if (NetworkUtils.isConnected(activity)) {
                                handleResult(3, 502)
                            } else {
                                handleResult(3, -10)
                            }
                        }
                    })
            } else {
                // With no signed-in account there is nothing to sign out, so a successful
                // disconnect (status 2) is reported directly.
                handleResult(2, -1)
            }
        } catch (e: Exception) {
            // Exceptions thrown while starting the sign-out are only logged and sent as an event;
            // no status is posted, so observers hear nothing in that case.
            e.printStackTrace()
            FbEventSender.sendEvent(activity, "Google Fit", "同步-断开失败 501 $e")
        }
    }

    /**
     * Same sign-out as disableFitness but without toasts; if no account is signed in it does
     * nothing and posts no status.
     */
    fun disableFitnessSilently() {
        try {
            if (GoogleSignIn.getLastSignedInAccount(activity) != null) {
                GoogleSignIn.getClient(activity, GoogleSignInOptions.Builder().build()).signOut()
                    .addOnSuccessListener {
                        handleSilentDisable(2, -1)
                        // Posted after handleSilentDisable so the cleared flags are already stored
                        // when observers react.
                        resultEvent.postValue(2)
                    }
                    .addOnFailureListener {
                        if (NetworkUtils.isConnected(activity)) {
                            handleSilentDisable(3, 502)
                        } else {
                            handleSilentDisable(3, -10)
                        }
                        resultEvent.postValue(3)
                    }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onSignInResult(requestCode: Int, resultCode: Int) {
        // Ignores results for any request code other than the 3 used in startLogin.
        if (requestCode == 3) {
            try {
                if (resultCode == Activity.RESULT_OK) {
                    handleResult(0, resultCode)
                } else {
                    // A user who backs out returns RESULT_CANCELED (0); online this becomes
                    // handleResult(1, 0) and the login-failed toast, offline handleResult(1, -10)
                    // and the no-network toast.
                    if (NetworkUtils.isConnected(activity)) {
                        handleResult(1, resultCode)
                    } else {
                        handleResult(
                            1,
                            -10
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * Runs the side effects before posting so the stored flags already match the status when
     * observers are notified.
     */
    private fun handleResult(status: Int, resultCode: Int) {
        handleStatus(status, resultCode)
        resultEvent.postValue(status)
    }

    /**
     * Unknown status values match no branch and do nothing; any exception inside is caught and
     * only printed.
     */
    fun handleStatus(status: Int, resultCode: Int) {
        try {
            when (status) {
                // Login success marks both GoogleFitSp flags true and then starts a data sync.
                0 -> {
                    GoogleFitSp.setAuthed(activity, true)
                    GoogleFitSp.setOptionEnabled(activity, true)
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.google_fit_login_success),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    GoogleFitDataManager.syncData(activity)
                    FbEventSender.sendEvent(activity, "Google Fit", "登陆成功 $resultCode")
                }
                // Failed login leaves the stored flags as they were; -10 selects the no-network
                // message.
                1 -> {
                    if (showToast) {
                        if (resultCode == -10) {
                            Toast.makeText(
                                activity.applicationContext,
                                activity.getString(R.string.google_fit_no_network),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                activity.applicationContext,
                                activity.getString(R.string.google_fit_login_failed),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                    FbEventSender.sendEvent(activity, "Google Fit", "登陆失败 $resultCode")
                }
                // Disconnect clears both flags, so isAuthed and isOptionEnabled read false
                // afterward.
                2 -> {
                    GoogleFitSp.setAuthed(activity, false)
                    GoogleFitSp.setOptionEnabled(activity, false)
                    if (showToast) {
                        Toast.makeText(
                            activity.applicationContext,
                            activity.getString(R.string.google_fit_disconnect_success),
                            Toast.LENGTH_SHORT
                        )
                            .show()
                    }
                    FbEventSender.sendEvent(activity, "Google Fit", "断开成功")
                }
                // Failed disconnect keeps the stored flags unchanged.
                3 -> {
                    FbEventSender.sendEvent(activity, "Google Fit", "断开失败 $resultCode")
                    if (showToast) {
                        if (resultCode == -10) {
                            Toast.makeText(
                                activity.applicationContext,
                                activity.getString(R.string.google_fit_no_network),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        } else {
                            Toast.makeText(
                                activity.applicationContext,
                                activity.getString(R.string.google_fit_disconnect_failed),
                                Toast.LENGTH_SHORT
                            )
                                .show()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Mirrors statuses 2 and 3 of handleStatus with no toasts; other statuses do nothing.
     */
    private fun handleSilentDisable(status: Int, resultCode: Int) {
        try {
            when (status) {
                2 -> {
                    GoogleFitSp.setAuthed(activity, false)
                    GoogleFitSp.setOptionEnabled(activity, false)
                    FbEventSender.sendEvent(activity, "Google Fit", "静默断开成功")
                }
                3 -> {
                    FbEventSender.sendEvent(activity, "Google Fit", "静默断开失败 $resultCode")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
