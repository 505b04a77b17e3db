// Stand-in for JsBridge (a WebView keeping native handlers by name; page JS calls window.JsBridgeNative.call(name, data, callbackId) and gets the reply through window.onJsBridgeReply(callbackId, data), if the page defines it): no registry serves it.
package com.github.lzyzsd.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.Gson

@SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
open class BridgeWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    private val handlers = HashMap<String, BridgeHandler>()
    private var defaultHandler: BridgeHandler = DefaultHandler()
    private var gson = Gson()

    init {
        settings.javaScriptEnabled = true
        addJavascriptInterface(JsEntry(), "JsBridgeNative")
    }

    fun setDefaultHandler(handler: BridgeHandler) {
        defaultHandler = handler
    }

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    fun setGson(gson: Gson) {
        this.gson = gson
    }

    /** Runs the handler registered under [handlerName] (or the default one); its reply reaches [callback]. */
    fun handleFromJs(handlerName: String?, data: String?, callback: CallBackFunction) {
        (handlers[handlerName] ?: defaultHandler).handler(data, callback)
    }

    private inner class JsEntry {
        @JavascriptInterface
        fun call(handlerName: String?, data: String?, callbackId: String?) {
            post {
                handleFromJs(handlerName, data) { reply ->
                    if (callbackId != null) {
                        val script = "window.onJsBridgeReply && " +
                                "window.onJsBridgeReply(${gson.toJson(callbackId)}, ${gson.toJson(reply)})"
                        post { evaluateJavascript(script, null) }
                    }
                }
            }
        }
    }
}
