package com.green.baselibrary.ui.fragment

import android.webkit.JavascriptInterface
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * The page's "android" object: a message the page sends goes to the web view's default handler,
 * like a bridge call made without a handler name.
 */
open class MainJavascriptInterface(private val webView: BridgeWebView) {

    @JavascriptInterface
    fun send(data: String?) {
        webView.post {
            webView.handleFromJs(null, data) { }
        }
    }
}
