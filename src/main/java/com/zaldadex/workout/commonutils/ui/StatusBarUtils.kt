/*
 * Window helpers for the status bar: making it transparent with edge-to-edge layout and dark
 * icons, extending layout beneath it, and reading its height from the platform dimension. EMUI
 * detection reads a system property through reflection and gives an empty string when anything
 * fails.
 */
@file:JvmName("StatusBarUtils")

package com.zaldadex.workout.commonutils.ui

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException

/**
 * 设置透明状态栏
 */
fun setTransparentStatusBar(activity: Activity?) {
  if (activity == null) {
    return
  }
  if (activity.window == null) {
    return
  }
  // Everything below runs only on API 23 and above; on older versions the window is left
  // unchanged.
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    // On EMUI 3.1 the translucent status flag is left as it is.
    if (!isEmui3) {
      activity.window
        .clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    }
    // The window must draw system bar backgrounds for statusBarColor to take effect.
    activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    val decorView = activity.window
      .decorView
    // These layout flags let content draw under the status bar while keeping the insets stable.
    decorView.systemUiVisibility =
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // The light status bar flag requests dark icons over the transparent background.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      decorView.systemUiVisibility = decorView.systemUiVisibility or
          View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }
    activity.window
      .statusBarColor = Color.TRANSPARENT
  }
}

/**
 * 是否为 华为 emui 3 版本
 */
private val isEmui3: Boolean
  private get() = "EmotionUI_3.1" == emuiVersion

private val emuiVersion: String
  private get() {
    try {
      val clz = Class.forName("android.os.SystemProperties")
      val method = clz.getDeclaredMethod("get", String::class.java)
      // This invokes the static SystemProperties.get with the EMUI key; the class object is passed
      // as the receiver, which a static call ignores.
      return method.invoke(clz, "ro.build.version.emui") as String
    } catch (e: ClassNotFoundException) {
      e.printStackTrace()
    } catch (e: NoSuchMethodException) {
      e.printStackTrace()
    } catch (e: IllegalAccessException) {
      e.printStackTrace()
    } catch (e: InvocationTargetException) {
      e.printStackTrace()
    } catch (e: Exception) {
      e.printStackTrace()
    }
    // This is reached after any caught exception, which makes isEmui3 false.
    return ""
  }

/**
 * 让布局延伸到状态栏下方
 */
fun setFullScreenLayout(activity: Activity?) {
  if (activity == null) {
    return
  }
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    val decorView = activity.window
      .decorView
    val options =
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    // This replaces any existing system UI visibility bits with just the two layout flags and
    // leaves colours and window flags alone.
    decorView.systemUiVisibility = options
  }
}

/**
 * Looks up the framework status bar dimension by name; getIdentifier gives 0 when it is not found,
 * and then the result stays 0.
 */
fun Context.getStatusBarHeight(): Int {
  var result = 0
  val resourceId = resources
    .getIdentifier("status_bar_height", "dimen", "android")
  if (resourceId > 0) {
    result = resources
      .getDimensionPixelSize(resourceId)
  }
  return result
}
