/*
 * Answers network-state queries through the system ConnectivityManager, fetched from the
 * application context. Both checks read the active network info and return false when the service
 * or the active network is missing.
 */
package com.zaldadex.workout.commonutils.framework

import android.content.Context
import android.net.ConnectivityManager
import androidx.annotation.RequiresPermission

object NetworkUtils {
    private fun getConnectivityManager(context: Context): ConnectivityManager? {
        val systemService = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE)
        // The type check turns an absent or unexpected service into null.
        return if (systemService is ConnectivityManager) {
            systemService
        } else {
            null
        }
    }

    @RequiresPermission
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        return getConnectivityManager(context)?.activeNetworkInfo?.isAvailable ?: false
    }

    @JvmStatic
    fun isConnected(context: Context): Boolean {
        return getConnectivityManager(context)?.activeNetworkInfo?.isConnected ?: false
    }
}
