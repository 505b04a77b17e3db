/*
 * Identifies the device maker by comparing the lowercased Build.BRAND with fixed brand names,
 * reading the brand again on every check.
 */
package com.green.baselibrary.utils

import android.os.Build

fun isMIUIRom(): Boolean {
    return name == "xiaomi"
}

fun isOppoRom(): Boolean {
    return name == "oppo"
}

fun isHUAWEIRom(): Boolean {
    return name == "huawei"
}

fun isSamsungRom(): Boolean {
    return name == "samsung"
}

fun isMeizuRom(): Boolean {
    return name == "meizu"
}

private val name: String
    get() = Build.BRAND.toLowerCase()
