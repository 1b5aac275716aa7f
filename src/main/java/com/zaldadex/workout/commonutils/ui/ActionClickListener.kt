/*
 * Wraps a lambda as a click listener and passes it the clicked view.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View

internal class ActionClickListener(private val action: (View) -> Unit) : View.OnClickListener {
  override fun onClick(v: View?) {
    action(v as View)
  }
}
