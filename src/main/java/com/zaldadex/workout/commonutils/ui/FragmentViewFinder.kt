/*
 * Looks up a view by id in a fragment's root view, which must already exist.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View
import androidx.fragment.app.Fragment

internal object FragmentViewFinder {

  fun findView(
    source: Fragment,
    id: Int
  ): View? {
    return source.view!!
      .findViewById(id)
  }
}
