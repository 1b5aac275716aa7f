package com.cylalor.kotpref.pref

/**
 * A preference delegate's key; null lets the delegate fall back to its own default.
 */
interface PreferenceKey {
    val key: String?
}
