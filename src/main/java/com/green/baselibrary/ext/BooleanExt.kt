package com.green.baselibrary.ext

/**
 * Boolean 拓展类
 */

sealed class BooleanExt<out T>
