package com.zaldadex.workout.router.annotations

import android.app.Activity
import kotlin.reflect.KClass

/** The screen that a router function opens. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ToActivity(val value: KClass<out Activity>)
