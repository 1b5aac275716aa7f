/*
 * Resolves each id in order through the finder and returns a read-only list the same size as ids,
 * with null wherever a view is missing.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import kotlin.reflect.KProperty

internal class OptionalViewsGetter(val ids: IntArray, val finder: (Any?, Int) -> View?) {

  fun findOptionalViews(
    thisRef: Any?,
    desc: KProperty<*>
  ): List<View?> {
    val views = ArrayList<View?>(ids.size)
    for (id in ids) {
      val view = finder(thisRef, id)
      views.add(view)
    }
    return views.toList()
  }
}
