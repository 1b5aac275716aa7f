/*
 * Shared globals: appContext must be assigned before any read, and the delays hold 30000, 10000
 * and 60000.
 */
package com.zaldadex.workout.commonutils.framework

import android.content.Context

lateinit var appContext: Context

var shortDelay = 30 * 1000

var tinyDelay = 10 * 1000

var longDelay = 60 * 1000
