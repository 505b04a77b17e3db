/*
 * Decides how links inside the fragment's WebView are handled and updates the fragment's toolbar
 * state as pages load. Phone links open the dialer and links ending in .apk start a download.
 * Every other link goes back through the fragment's loadUrlWithHeader, so the WebView never
 * navigates by itself. The string form and the request form of shouldOverrideUrlLoading apply the
 * same rules.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.utils.down.DownLoaderUtil

import java.lang.ref.WeakReference

class MyWebViewClient(private val mFragment: WeakReference<BaseJSWebFragment>) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        //tel:
        if (url != null && url.startsWith("tel:")) {
            val uri = Uri.parse(url)
            val it = Intent(Intent.ACTION_DIAL, uri)
            mFragment.get()?.startActivity(it)
            return true
        }

        //apk
        if (url != null && url.endsWith(".apk")) {
            Toast.makeText(mFragment.get()?.context, "开始下载", Toast.LENGTH_SHORT).show()
            if (mFragment.get() != null) {
                // The download starts only while the fragment is still reachable.
                DownLoaderUtil(mFragment.get()?.context!!).downloadApk("绿野", url, true)
            }
            return true
        }
        // Returning true leaves the navigation to the fragment, which reissues it through
        // loadUrlWithHeader.
        mFragment.get()?.loadUrlWithHeader(url.toString())
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url.toString()
        //tel:
        if (url.startsWith("tel:")) {
            val uri = Uri.parse(url)
            val it = Intent(Intent.ACTION_DIAL, uri)
            mFragment.get()?.startActivity(it)
            return true
        }

        //apk
        if (url.endsWith(".apk")) {
            Toast.makeText(mFragment.get()?.context, "开始下载", Toast.LENGTH_SHORT).show()
            if (mFragment.get() != null) {
                DownLoaderUtil(mFragment.get()?.context!!).downloadApk("绿野", url, true)
            }
            return true
        }
        mFragment.get()?.loadUrlWithHeader(request?.url.toString())
        return true
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Any certificate error cancels the load instead of continuing it.
        handler?.cancel()
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return super.shouldInterceptRequest(view, request)
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        mFragment.get()?.run {
            // The back control is hidden on the listed phoneapp and lines pages and on any
            // payment-status page, and shown everywhere else; a null url also hides it.
            showBack(url?.run {
                this != BaseConstant.orderUrl + "phoneapp/lines" &&
                        this != BaseConstant.orderUrl + "phoneapp" &&
                        this != BaseConstant.orderUrl + "phoneapp/" &&
                        !this.contains(BaseConstant.orderUrl + "payment/status?ordersn=")
            } ?: false)
        }
        // The fragment records each page as it starts, after the back state has been set.
        mFragment.get()?.setLoadUrl(url)
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // The share icon is shown whenever a page finishes loading.
        mFragment.get()?.showShareIcon(true)
    }
}
