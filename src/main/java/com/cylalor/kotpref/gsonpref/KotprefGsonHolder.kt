package com.cylalor.kotpref.gsonpref

import com.google.gson.Gson

/**
 * The Gson that JSON-backed preferences use; the application sets it at start-up.
 */
object KotprefGsonHolder {
    var gson: Gson? = null
}
