/*
 * Searches the DialogFragment's dialog first, then the fragment's own view, and returns null when
 * neither has the view or neither exists.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import androidx.fragment.app.DialogFragment

internal object DialogFragmentViewFinder {

  fun findView(
    source: DialogFragment,
    id: Int
  ): View? {
    val dialog = source.dialog
    return if (null != dialog) {
      val view = dialog.findViewById<View>(id)
      if (null != view) {
        view
      } else {
        source.view?.findViewById(id)
      }
    } else {
      source.view?.findViewById(id)
    }
  }
}
