/*
 * Describes the generic type MutableList<clz> at runtime, so reflection-based code can read a list
 * whose element class is chosen while running.
 */
package com.cylalor.workouthelper.utils

import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

class ParameterizedTypeImpl(private val clz: Class<*>) : ParameterizedType {
    override fun getActualTypeArguments(): Array<out Type> {
        return arrayOf(clz)
    }

    override fun getRawType(): Type {
        // On the JVM, MutableList is java.util.List.
        return MutableList::class.java
    }

    override fun getOwnerType(): Type? {
        return null
    }
}
