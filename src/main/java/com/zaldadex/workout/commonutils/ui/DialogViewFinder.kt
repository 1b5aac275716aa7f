/*
 * Looks up a view by id inside a dialog, or returns null if absent.
 */
package com.zaldadex.workout.commonutils.ui

import android.app.Dialog
import android.view.View

internal object DialogViewFinder {

  fun findView(source: Dialog, id: Int): View? {
    return source.findViewById(id)
  }
}
