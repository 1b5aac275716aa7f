package com.cylalor.kotpref.spinfo

import android.content.SharedPreferences
import com.cylalor.kotpref.Kotpref
import com.cylalor.kotpref.KotprefModel
import com.cylalor.kotpref.execute
import com.cylalor.kotpref.gsonpref.gson
import com.cylalor.kotpref.pref.PreferenceKey
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegates that read/write data to the SharedPreference with update time information.
 * Types allowed:
 * - primitive types (String, Int, Float, Long, Boolean);
 * - any custom types (serializable only via Gson).
 * @param T value type
 */
class SpInfoPref<T>(
        override var key: String? = null,
        private var defaultValue: T? = null,
        private var useCommit: Boolean = false
) : ReadWriteProperty<Any, SpInfo<T>>, PreferenceKey {

    /**
     * Resolved once on first access, from the model that get or set received.
     */
    private val preference: SharedPreferences? by lazy { model.kotprefPreferences }
    private lateinit var model: KotprefModel

    /**
     * The type that JSON-backed values are read as. T is erased at run time, so getValue takes it
     * from the property's getter, which returns SpInfo<T> with T written out; without such a getter
     * the JSON reads as plain maps, lists, strings and numbers.
     */
    private var valueType: Type = Any::class.java

    @Suppress("UNCHECKED_CAST")
    fun readValue(preferences: SharedPreferences?): T? {
        // Without preferences or a key, the default comes back and storage is never read.
        if (preferences == null || key == null) {
            return defaultValue
        }

        // The typed getter is picked from defaultValue's runtime type, so a null default always
        // takes the JSON branch.
        return when (defaultValue) {
            is Long -> preferences.getLong(key, defaultValue as Long)
            is String -> preferences.getString(key, defaultValue as String)
            is Int -> preferences.getInt(key, defaultValue as Int)
            is Boolean -> preferences.getBoolean(key, defaultValue as Boolean)
            is Float -> preferences.getFloat(key, defaultValue as Float)
            else -> {
                // A missing stored value, or one stored as JSON null, gives the default
                preferences.getString(key, null)?.let { json ->
                    json.deserializeFromJson<T>()
                } ?: defaultValue
            }
        } as T?
    }

    override fun getValue(thisRef: Any, property: KProperty<*>): SpInfo<T> {
        model = thisRef as KotprefModel
        valueType = (thisRef.javaClass.methods.firstOrNull {
            it.name == "get" + property.name.replaceFirstChar(Char::uppercaseChar) && it.parameterTypes.isEmpty()
        }?.genericReturnType as? ParameterizedType)?.actualTypeArguments?.get(0) ?: Any::class.java
        val value = readValue(preference)
        // The update time is stored apart from the value and read through the model under the same
        // key.
        val updateTime = model.getUpdateTime(key)

        return SpInfo(value, updateTime)
    }

    fun writeValue(value: T?, preference: SharedPreferences) {
        val editor = preference.edit()
        // Dispatch is on the value's runtime type; a null value falls into the JSON branch.
        val updatedEditor = when (value) {
            is Long -> editor.putLong(key, value)
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Float -> editor.putFloat(key, value)
            else -> {
                val json = value.serializeToJson()
                preference.edit().putString(key, json)
            }
        }
        updatedEditor.execute(useCommit)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, info: SpInfo<T>) {
        model = thisRef as KotprefModel
        // Without preferences or a key the write is silently dropped. The value is saved before
        // its update time.
        if (preference != null && key != null) {
            writeValue(info.value, preference!!)
            model.saveUpdateTime(key, info.updateTime, useCommit)
        }
    }

    private fun <T : Any?> String.deserializeFromJson(): T? {
        // JSON-backed types need Kotpref.gson set beforehand, otherwise this throws
        // IllegalStateException.
        val gson = Kotpref.gson ?: error("Gson has not been set to Kotpref")

        return gson.fromJson(this, valueType)
    }

    private fun <T : Any?> T.serializeToJson(): String {
        val gson = Kotpref.gson ?: error("Gson has not been set to Kotpref")
        return gson.toJson(this)
    }
}
