package com.cylalor.kotpref

import android.content.Context

/**
 * Holds the application context that every KotprefModel opens its preference file with.
 */
object Kotpref {
    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext
    }
}
