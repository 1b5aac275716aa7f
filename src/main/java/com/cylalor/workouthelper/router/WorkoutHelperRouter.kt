/*
 * Declares a route that opens ActionInfoActivity with a WorkoutVo and an ActionListVo, as a method
 * on an IWorkoutRouter subtype.
 */
package com.cylalor.workouthelper.router

import android.content.Context
import com.zaldadex.workout.router.IWorkoutRouter
import com.zaldadex.workout.router.annotations.Extra
import com.zaldadex.workout.router.annotations.ToActivity
import com.cylalor.workouthelper.ui.ActionInfoActivity
import com.cylalor.workouthelper.vo.ActionListVo
import com.cylalor.workouthelper.vo.WorkoutVo

interface WorkoutHelperRouter: IWorkoutRouter {
    @ToActivity(ActionInfoActivity::class)
    fun openActionInfo(context: Context, @Extra("workout_data") workoutVo: WorkoutVo, @Extra("action_data") action: ActionListVo)
}
