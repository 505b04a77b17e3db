/*
 * Turns a Boolean into a BooleanExt: yes or no runs its block at once, but only on the matching
 * value, giving WithData, or else Otherwise. otherwise then unwraps it, so true.yes { 1
 * }.otherwise { 2 } gives 1.
 */
package com.green.baselibrary.ext

/**
 * [Boolean]的拓展方法
 * 如：val a : Boolean.yes {} .no {}
 */
fun <T> Boolean.yes(block: () -> T): BooleanExt<T> {

    return when {
        this -> {
            WithData(block())
        }
        else -> Otherwise
    }
}

fun <T> Boolean.no(block: () -> T): BooleanExt<T> {
    return when {
        this -> Otherwise
        else -> WithData(block())
    }

}

inline fun <T> BooleanExt<T>.otherwise(block: () -> T): T {
    return when (this) {
        is WithData -> this.data
        is Otherwise -> block()
    }
}
