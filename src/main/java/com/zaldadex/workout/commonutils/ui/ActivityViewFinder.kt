/*
 * Looks up a view by id in an activity, or returns null if absent.
 */
package com.zaldadex.workout.commonutils.ui

import android.app.Activity
import android.view.View

internal object ActivityViewFinder {

  fun findView(
    source: Activity,
    id: Int
  ): View? {
    return source.findViewById(id)
  }
}
