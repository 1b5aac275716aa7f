/*
 * Throttles clicks per view using view tags, which hold the last check time and an optional Long
 * interval that overrides the 600 ms default.
 */
@file:JvmName("ClickExtensionsKt")

package com.zaldadex.workout.commonutils.ui

import android.view.View

fun View.canTrigger(): Boolean {
  return passesClickThrottle()
}

private fun <T : View> T.passesClickThrottle(): Boolean {
  val now = System.currentTimeMillis()
  val allowed = now - getLastClickTime() >= getClickInterval()
  // The time is stored even when a tap is refused, so taps 400 ms apart keep being refused; the
  // -601 default lets the first tap through.
  setLastClickTime(now)
  return allowed
}

// 两次点击的最小间隔（毫秒），可通过 tag 覆盖
private fun <T : View> T.getClickInterval(): Long {
  return if (getTag(1123461123) != null) {
    getTag(1123461123) as Long
  } else {
    600L
  }
}

// 上次点击的时间（毫秒）
private fun <T : View> T.getLastClickTime(): Long {
  return if (getTag(1123460103) != null) {
    getTag(1123460103) as Long
  } else {
    -601L
  }
}

private fun <T : View> T.setLastClickTime(lastClickTime: Long) {
  setTag(1123460103, lastClickTime)
}
