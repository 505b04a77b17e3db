/*
 * Builds a Preference from the application context and the default value, passing the receiver
 * type's JVM class name as the last argument.
 */
package com.green.baselibrary.ext

import android.content.Context

import com.green.baselibrary.common.AppContext

import kotlin.reflect.jvm.jvmName

/**
 * Sp存储
 */

inline fun <reified R : Any, T : Any> R.pref(default: T): Preference<T> {
    return Preference(AppContext as Context, "", default, R::class.jvmName)
}
