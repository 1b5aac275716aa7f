/*
 * Runs the action only when canTrigger on the stored view allows it, which throttles rapid clicks.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View

internal class ThrottledClickListener(private val view: View, private val action: (View) -> Unit) :
  View.OnClickListener {

  override fun onClick(v: View?) {
    if (view.canTrigger()) {
      action(v as View)
    }
  }
}
