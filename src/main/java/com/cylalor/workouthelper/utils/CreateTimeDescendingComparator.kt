package com.cylalor.workouthelper.utils

import com.cylalor.workouthelper.vo.MyTrainingPlan

/**
 * Sorts newest first: p1 is compared to p0, so 200 comes before 100. Elements must be
 * MyTrainingPlan.
 */
class CreateTimeDescendingComparator<T> : Comparator<T> {
    override fun compare(p0: T, p1: T): Int {
        val b = p0 as MyTrainingPlan
        val a = p1 as MyTrainingPlan

        return (a.createTime).compareTo(b.createTime)
    }
}
