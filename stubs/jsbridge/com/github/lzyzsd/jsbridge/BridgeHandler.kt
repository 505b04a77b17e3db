// Stand-in for JsBridge (a native handler that JS calls by name): no registry serves it.
package com.github.lzyzsd.jsbridge

fun interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction)
}
