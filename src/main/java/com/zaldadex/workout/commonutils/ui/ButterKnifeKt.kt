/*
 * Throws IllegalStateException naming the missing view id and property; the required-view getters
 * call this when a lookup fails.
 */
@file:JvmName("ButterKnifeKt")

package com.zaldadex.workout.commonutils.ui

import kotlin.reflect.KProperty

internal fun viewNotFound(
  id: Int,
  desc: KProperty<*>
): Nothing = throw IllegalStateException("View ID $id for '${desc.name}' not found.")
