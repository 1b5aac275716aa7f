/*
 * Looks up a view by id within this view's hierarchy, or returns null.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View

internal object ViewFinder {

  fun findView(
    source: View,
    id: Int
  ): View? {
    return source.findViewById(id)
  }
}
