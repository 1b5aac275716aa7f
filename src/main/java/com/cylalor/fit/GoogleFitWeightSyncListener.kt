/*
 * Callback reporting whether a weight sync succeeded, with its WeightInfo, or failed.
 */
package com.cylalor.fit

interface GoogleFitWeightSyncListener {
    fun onSyncSuccess(weightInfo: WeightInfo)
    fun onSyncFailed()
}
