/*
 * Feeds WebView loading progress and page titles into a progress bar and a title view, and passes
 * the page's file-chooser requests to the hosting fragment. The fragment, bar and title view are
 * all held through weak references, so the client does not keep them alive. Each use skips its
 * work when the reference has been cleared.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView

import com.green.baselibrary.ext.setVisible
import com.orhanobut.logger.Logger

import java.lang.ref.WeakReference

class MyWebChromeClient(private val mFragment: WeakReference<BaseJSWebFragment>,
                        private val mProgressBarWR: WeakReference<ProgressBar>,
                        private val mTitleViewWR: WeakReference<TextView>)
    : WebChromeClient() {
    override fun onProgressChanged(view: WebView?, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        Logger.e("onProgressChanged progress $newProgress")
        // The bar stays visible while loading and hides once progress reaches 100.
        mProgressBarWR.get()?.progress = newProgress
        if (newProgress == 100) {
            mProgressBarWR.get()?.setVisible(false)
        } else {
            mProgressBarWR.get()?.setVisible(true)
        }
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
        super.onReceivedTitle(view, title)
        Logger.e("onReceivedTitle title $title")
        mTitleViewWR.get()?.text = title
    }


    /**
     * Opens a chooser limited to images and stores the WebView's callback on the fragment for use
     * when the FILE_CHOOSER_RESULT_CODE result comes back. Returning true tells the WebView the
     * app takes charge of that callback.
     */
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "image/*"
        mFragment.get()?.mFilePathCallback = filePathCallback
        mFragment.get()?.startActivityForResult(
                Intent.createChooser(i, "File Chooser"),
                BaseJSWebFragment.FILE_CHOOSER_RESULT_CODE)
        return true
    }
}
