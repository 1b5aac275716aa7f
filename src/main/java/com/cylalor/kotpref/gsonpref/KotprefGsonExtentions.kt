/*
 * Exposes KotprefGsonHolder's Gson, which may be null, as a Kotpref extension property.
 */
package com.cylalor.kotpref.gsonpref

import com.google.gson.Gson
import com.cylalor.kotpref.Kotpref

val Kotpref.gson: Gson?
    get() = KotprefGsonHolder.gson
