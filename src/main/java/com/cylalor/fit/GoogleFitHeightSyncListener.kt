/*
 * Callback reporting whether a height sync succeeded, with its HeightInfo, or failed.
 */
package com.cylalor.fit

interface GoogleFitHeightSyncListener {
    fun onSyncSuccess(heightInfo: HeightInfo)
    fun onSyncFailed()
}
