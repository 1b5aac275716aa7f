package com.zaldadex.workout.router

/** Marks an interface whose functions WRouter's router carries out (see WRouter). */
interface IWorkoutRouter
