// Stand-in for JsBridge (the reply path of a bridge call): no registry serves it.
package com.github.lzyzsd.jsbridge

fun interface CallBackFunction {
    fun onCallBack(data: String?)
}
