/*
 * Single callback, onError, for handing error-page events to a listener.
 */
package com.green.baselibrary.ext

/**
 * 错误页面回调
 */
interface ErrorPageCallback {
    fun onError()
}
