/*
 * Declares an empty singleton object with no members or behavior.
 */
package com.zaldadex.workout.commonutils.framework

object DeviceUtils
