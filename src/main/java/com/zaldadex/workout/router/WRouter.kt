/*
 * Lazily builds one dynamic proxy over every registered router interface and turns each annotated
 * call into the start of an activity. register and getRouter share the interface set and the
 * cached proxy under the object's lock. Registering after a proxy exists drops that proxy, so the
 * next getRouter builds one that also implements the new interfaces.
 */
package com.zaldadex.workout.router

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.zaldadex.workout.router.annotations.Extra
import com.zaldadex.workout.router.annotations.ToActivity
import java.io.Serializable
import java.lang.reflect.Proxy

/**
 * The router: one object that implements every registered [IWorkoutRouter] interface. A call of a
 * `@ToActivity` function starts that activity from the call's Context (its first argument), with
 * each `@Extra` argument put under its key.
 */
object WRouter {

    private val routers = mutableSetOf<Class<out IWorkoutRouter>>()
    private var router: Any? = null

    @JvmStatic
    @Synchronized
    fun register(vararg routerClasses: Class<out IWorkoutRouter>) {
        routers.addAll(routerClasses)
        router = null
    }

    @JvmStatic
    @Synchronized
    fun getRouter(): Any {
        // The proxy answers toString, hashCode and equals itself. Any other method must carry
        // @ToActivity and take arguments, with a Context first.
        return router ?: Proxy.newProxyInstance(WRouter::class.java.classLoader, routers.toTypedArray()) { proxy, method, args ->
            when (method.name) {
                "toString" -> "WRouter" + routers
                "hashCode" -> System.identityHashCode(proxy)
                "equals" -> proxy === args?.get(0)
                else -> open(method.getAnnotation(ToActivity::class.java)!!, method.parameterAnnotations, args!!)
            }
        }.also { router = it }
    }

    private fun open(target: ToActivity, parameterAnnotations: Array<Array<Annotation>>, args: Array<Any?>) {
        val context = args[0] as Context
        val intent = Intent(context, target.value.java)
        // Parameters without @Extra, such as the Context, are skipped; each extra must be
        // Serializable or null.
        parameterAnnotations.forEachIndexed { i, annotations ->
            annotations.filterIsInstance<Extra>().firstOrNull()?.let { intent.putExtra(it.value, args[i] as Serializable?) }
        }
        // Starting an activity from a context that is not an activity needs a new task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
