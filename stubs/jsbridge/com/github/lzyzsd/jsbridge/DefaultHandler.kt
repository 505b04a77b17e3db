// Stand-in for JsBridge (handler for calls whose name has no handler: answers with no data): no registry serves it.
package com.github.lzyzsd.jsbridge

class DefaultHandler : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction) {
        function.onCallBack(null)
    }
}
