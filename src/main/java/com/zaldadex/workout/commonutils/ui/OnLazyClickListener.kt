/*
 * Interface extending View.OnClickListener that declares no members of its own.
 */
package com.zaldadex.workout.commonutils.ui

import android.view.View

interface OnLazyClickListener : View.OnClickListener
