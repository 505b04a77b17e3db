package com.green.baselibrary.ext

/**
 * BooleanExt 拓展
 */
object Otherwise : BooleanExt<Nothing>()
