package com.cylalor.workouthelper.utils

import com.cylalor.workouthelper.vo.MyTrainingPlan

/**
 * Sorts newest first: second is compared to first, so 200 comes before 100. Elements must be
 * MyTrainingPlan.
 */
class CreateTimeDescendingComparator<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val firstPlan = first as MyTrainingPlan
        val secondPlan = second as MyTrainingPlan

        return (secondPlan.createTime).compareTo(firstPlan.createTime)
    }
}
