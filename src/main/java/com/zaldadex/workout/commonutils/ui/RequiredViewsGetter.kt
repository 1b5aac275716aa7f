/*
 * Resolves each id in order and throws via viewNotFound at the first missing one; otherwise it
 * returns every view in id order.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import kotlin.reflect.KProperty

internal class RequiredViewsGetter(val ids: IntArray, val finder: (Any?, Int) -> View?) {

  fun findRequiredViews(
    thisRef: Any?,
    desc: KProperty<*>
  ): List<View?> {
    val views = ArrayList<View>(ids.size)
    for (id in ids) {
      val view = finder(thisRef, id)
      if (view == null) {
        // This call returns Nothing, so view is non-null when it is added below.
        viewNotFound(id, desc)
      }
      views.add(view)
    }
    return views
  }
}
