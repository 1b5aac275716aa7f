/*
 * Supplies optional fitness options, a workout list and whether Google Fit is enabled.
 */
package com.cylalor.fit

import com.google.android.gms.fitness.FitnessOptions

interface GoogleFitWorkoutFetcher {
    val fitnessOptions: FitnessOptions?
    val workouts:List<GoogleFitWorkout>
    fun isGoogleFitEnabled(): Boolean
}
