package com.green.baselibrary.ext

/**
 * BooleanExt 拓展
 */
class WithData<T>(val data: T) : BooleanExt<T>()
