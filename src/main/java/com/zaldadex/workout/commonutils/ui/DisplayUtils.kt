/*
 * Converts dp to pixels using the screen density.
 */
@file:JvmName("DisplayUtils")

package com.zaldadex.workout.commonutils.ui

import android.content.Context
import com.zaldadex.workout.commonutils.framework.displayMetrics

/**
 * 单位转换
 */
fun Context.dpToPx(dp: Float): Int {
  val scale = displayMetrics
    .density
  // Adding 0.5 rounds to the nearest pixel: 10 dp at density 2.625 gives 26.
  return (dp * scale + 0.5f).toInt()
}
