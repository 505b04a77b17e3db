/*
 * Adds lenient conversions and emptiness checks on Any? and String?, so loosely typed values can
 * be read as Int, Long or String without throwing. toInt and toLong call isEmpty first, so null
 * and empty strings give the default, and then branch on the runtime type. Parse failures are
 * caught and also give the default. The plain functions at the end forward to the extensions.
 */
package com.green.baselibrary.utils

import android.graphics.Color
import java.util.ArrayList

/**
 * "12.7" contains a dot, so it goes through toFloat and truncates to 12. "12" uses parseInt. "abc"
 * throws, the exception is caught, and defaultValue is returned. A Long is narrowed by keeping its
 * low 32 bits.
 */
fun Any?.toInt(defaultValue:Int=0): Int {
    try {
        if (isEmpty()) {
            return defaultValue
        }
        if (this is String) {
            if( this.contains(".")){
                return this.toFloat().toInt()
            }
            return Integer.parseInt(this)
        } else if (this is Int) {
            return this
        } else if (this is Double) {
            return this.toInt()
        } else if (this is Float) {
            return this.toInt()
        } else if (this is Long) {
            return this.toInt()
        }

    }
    catch (e:Exception) {
        e .printStackTrace()
    }

    return defaultValue

}

/**
 * Follows the same path as toInt but produces a Long, so "3.9" becomes 3.
 */
fun Any?.toLong(defaultValue:Long=0): Long {
    try {
        if (isEmpty()) {
            return defaultValue
        }
        if (this is String) {
            if( this.contains(".")){
                return this.toFloat().toLong()
            }
            return java.lang.Long.parseLong(this)
        } else if (this is Int) {
            return this.toLong()
        } else if (this is Double) {
            return this.toLong()
        } else if (this is Float) {
            return this.toLong()
        } else if (this is Long) {
            return this
        }

    }
    catch (e:Exception) {
        e .printStackTrace()
    }

    return defaultValue

}

/**
 * An empty String, or any type other than String and the four number types, returns defaultValue.
 */
fun Any?.toString2(defaultValue:String=""): String {
    if(this==null){
        return defaultValue
    }
    try {
        if (this is String) {
            if(this .length >0)
            return this
        } else if (this is Int) {
            return this.toString()
        } else if (this is Double) {
            return this.toString()
        } else if (this is Float) {
            return this.toString()
        } else if (this is Long) {
            return this.toString()
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }

    return defaultValue

}

/**
 * Only null, "" and exactly "0" become null; "0.0" is returned as it is.
 */
fun String?.toString3(): String? {
    if(isEmpty()|| this == "0"){
        return null
    }
    return this



}
/**
 * A blank " " string, the number 0 or an empty Map does not count as empty.
 */
fun Any?.isEmpty(): Boolean {

    if(this==null){
        return true
    }
    if (this is String) {
        return this.length == 0
    }
    if (this is List<*>) {
        return this.isEmpty()
    }
    if (this is ArrayList<*>) {
        return this.isEmpty()
    }
    return false


}
/**
 * Any non-null type other than String, List and the four number types returns false here. So a
 * Boolean is neither empty nor non-empty.
 */
fun Any?.isNotEmpty(): Boolean {

    if(this==null){
        return false
    }
    if (this is String) {
        return this.length > 0
    }
    if (this is List<*>) {
        return !this.isEmpty()
    }
    if (this is ArrayList<*>) {
        return !this.isEmpty()
    }
    if (this is Int) {
        return true
    }
    if (this is Double) {
        return true
    }
    if (this is Float) {
        return true
    }
    if (this is Long) {
        return true
    }
    return false


}

/**
 * Null or empty input gets a fixed fallback color. Any other string goes to Color.parseColor,
 * which throws on a value it cannot parse.
 */
fun String?.parseColor(): Int {
    if( this.isEmpty()){
        return  Color.parseColor("#e4e4e4")
    }
    return Color.parseColor(this)
}

/**
 * Plain-function forms of the conversions above, for callers that pass the value as an argument.
 */
@JvmName("toIntOf")
fun toInt(value: Any?, defaultValue: Int = 0): Int = value.toInt(defaultValue)

/**
 * JvmName is needed because each extension compiles to a static method whose first parameter is
 * the receiver. On the JVM that signature would match these plain functions.
 */
@JvmName("toLongOf")
fun toLong(value: Any?, defaultValue: Long = 0): Long = value.toLong(defaultValue)

@JvmName("toString2Of")
fun toString2(value: Any?, defaultValue: String = ""): String = value.toString2(defaultValue)

@JvmName("toString3Of")
fun toString3(value: String?): String? = value.toString3()

@JvmName("isEmptyOf")
fun isEmpty(value: Any?): Boolean = value.isEmpty()

@JvmName("isNotEmptyOf")
fun isNotEmpty(value: Any?): Boolean = value.isNotEmpty()
