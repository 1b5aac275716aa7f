package com.cylalor.kotpref

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.StringRes
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A group of preferences kept in one file, named by kotprefName. Each delegate stores under its
 * key, or under the property name when no key is given; without Kotpref.init every read gives the
 * default and writes are dropped.
 */
abstract class KotprefModel {
    open val kotprefName: String = javaClass.simpleName

    val kotprefPreferences: SharedPreferences?
        get() = Kotpref.context?.getSharedPreferences(kotprefName, Context.MODE_PRIVATE)

    protected fun stringPref(default: String = "", key: String? = null, commitByDefault: Boolean = false)
            : ReadWriteProperty<KotprefModel, String> =
        PrefDelegate(default, key, commitByDefault, { k, d -> getString(k, d) ?: d }, { k, v -> putString(k, v) })

    protected fun intPref(default: Int = 0, key: String? = null, commitByDefault: Boolean = false)
            : ReadWriteProperty<KotprefModel, Int> =
        PrefDelegate(default, key, commitByDefault, { k, d -> getInt(k, d) }, { k, v -> putInt(k, v) })

    protected fun longPref(default: Long = 0L, key: String? = null, commitByDefault: Boolean = false)
            : ReadWriteProperty<KotprefModel, Long> =
        PrefDelegate(default, key, commitByDefault, { k, d -> getLong(k, d) }, { k, v -> putLong(k, v) })

    /**
     * The key is a string resource. With isSaveOnInit the default is written at once when the
     * file does not hold the key yet.
     */
    protected fun booleanPref(default: Boolean = false, @StringRes key: Int, isSaveOnInit: Boolean = false,
                              commitByDefault: Boolean = false): ReadWriteProperty<KotprefModel, Boolean> {
        val keyName = Kotpref.context?.getString(key)
        val preferences = kotprefPreferences
        if (isSaveOnInit && keyName != null && preferences != null && !preferences.contains(keyName)) {
            preferences.edit().putBoolean(keyName, default).execute(commitByDefault)
        }
        return PrefDelegate(default, null, commitByDefault, { k, d -> getBoolean(k, d) }, { k, v -> putBoolean(k, v) },
            key)
    }

    /**
     * When the value under key was last saved through saveUpdateTime; 0 if never.
     */
    fun getUpdateTime(key: String?): Long {
        return kotprefPreferences?.getLong(updateTimeKey(key), 0L) ?: 0L
    }

    fun saveUpdateTime(key: String?, time: Long, useCommit: Boolean) {
        kotprefPreferences?.edit()?.putLong(updateTimeKey(key), time)?.execute(useCommit)
    }

    private fun updateTimeKey(key: String?) = "${key}__update_time"

    private class PrefDelegate<T>(
        private val default: T,
        private val key: String?,
        private val commit: Boolean,
        private val read: SharedPreferences.(String, T) -> T,
        private val write: SharedPreferences.Editor.(String, T) -> SharedPreferences.Editor,
        @StringRes private val keyRes: Int = 0
    ) : ReadWriteProperty<KotprefModel, T> {

        private fun keyOf(property: KProperty<*>): String? = when {
            keyRes != 0 -> Kotpref.context?.getString(keyRes)
            else -> key ?: property.name
        }

        override fun getValue(thisRef: KotprefModel, property: KProperty<*>): T {
            val preferences = thisRef.kotprefPreferences ?: return default
            val name = keyOf(property) ?: return default
            return preferences.read(name, default)
        }

        override fun setValue(thisRef: KotprefModel, property: KProperty<*>, value: T) {
            val preferences = thisRef.kotprefPreferences ?: return
            val name = keyOf(property) ?: return
            preferences.edit().write(name, value).execute(commit)
        }
    }
}
