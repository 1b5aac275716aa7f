package com.zaldadex.workout.router.annotations

/** The intent extra key under which a router function's argument is passed on. */
@Target(AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.RUNTIME)
annotation class Extra(val value: String)
