/*
 * Java sees this file's members on WorkoutHelperRouterKt; one shared router is exposed.
 */
@file:JvmName("WorkoutHelperRouterKt")

package com.cylalor.workouthelper.router

import com.zaldadex.workout.router.WRouter

/**
 * Built on first access; the cast throws if WRouter's router isn't a WorkoutHelperRouter.
 */
val workoutHelperRouter: WorkoutHelperRouter by lazy {
    WRouter.getRouter() as WorkoutHelperRouter
}
