/*
 * Resolves one view id through the supplied finder function and returns null, without failing,
 * when the view is missing.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import kotlin.reflect.KProperty

internal class OptionalViewGetter(val finder: (Any?, Int) -> View?, val id: Int) {

  fun findOptionalView(
    thisRef: Any?,
    desc: KProperty<*>
  ): View? {
    return finder(thisRef, id)
  }
}
