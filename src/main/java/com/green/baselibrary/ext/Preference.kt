package com.green.baselibrary.ext

import android.content.Context
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in the SharedPreferences file prefName, under name (the property's own name
 * when name is empty).
 */
class Preference<T>(private val context: Context, private val name: String, private val default: T, private val prefName: String) :
    ReadWriteProperty<Any?, T> {

    private val prefs by lazy { context.getSharedPreferences(prefName, Context.MODE_PRIVATE) }

    private fun key(property: KProperty<*>) = if (name.isEmpty()) property.name else name

    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = with(prefs) {
        val key = key(property)
        when (default) {
            is String -> getString(key, default)
            is Boolean -> getBoolean(key, default)
            is Int -> getInt(key, default)
            is Long -> getLong(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("Preference cannot keep $default")
        } as T
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) = with(prefs.edit()) {
        val key = key(property)
        when (value) {
            is String -> putString(key, value)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            else -> throw IllegalArgumentException("Preference cannot keep $value")
        }.apply()
    }
}
