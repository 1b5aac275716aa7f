/*
 * Callback that receives one weight reading as a WeightInfo value.
 */
package com.cylalor.fit

interface GoogleFitWeightDataListener {
    fun onWeightData(weightInfo: WeightInfo)
}
