/*
 * Callback that receives one height reading as a HeightInfo value.
 */
package com.cylalor.fit

interface GoogleFitHeightDataListener {
    fun onHeightData(heightInfo: HeightInfo)
}
