/*
 * Resolves one view id through the finder and throws via viewNotFound if the view is missing;
 * because that function returns Nothing, the result is non-null.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import kotlin.reflect.KProperty

internal class RequiredViewGetter(val finder: (Any?, Int) -> View?, val id: Int) {

  fun findRequiredView(
    thisRef: Any?,
    desc: KProperty<*>
  ): View {
    val view = finder(thisRef, id)
    if (view == null) {
      viewNotFound(id, desc)
    }
    return view
  }
}
