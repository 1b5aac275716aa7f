/*
 * Context extensions for display metrics and package metadata. getVersionCode reads versionCode
 * through getPackageInfo and returns defaultVersion (-1 unless given) when the package cannot be
 * found.
 */
@file:JvmName("ContextUtils")

package com.zaldadex.workout.commonutils.framework

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.util.DisplayMetrics

inline val Context.displayMetrics: DisplayMetrics
    get() = resources.displayMetrics

fun Context.getPackageInfo(
    packageName: String = this.packageName,
    flags: Int = 0
): PackageInfo? {
    try {
        // Uses applicationContext when it is non-null; an unknown package name is caught, and the
        // method then returns null.
        return (applicationContext ?: this).packageManager
            .getPackageInfo(packageName, flags)
    } catch (ignored: PackageManager.NameNotFoundException) {
    }

    return null
}

@JvmOverloads
fun Context.getVersionCode(packageName: String = this.packageName, defaultVersion: Int = -1): Int {
    return getPackageInfo(packageName)?.versionCode ?: defaultVersion
}
