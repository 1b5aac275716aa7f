/*
 * Abstract base for read-only property delegates, holding a private EMPTY object.
 */
package com.zaldadex.workout.commonutils.ui

import kotlin.properties.ReadOnlyProperty

internal abstract class Lazy<T, V : Any> : ReadOnlyProperty<T, V> {
  private object EMPTY
}
