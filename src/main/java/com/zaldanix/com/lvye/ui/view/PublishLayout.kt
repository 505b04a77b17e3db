/*
 * Shows one upload as a row inflated from publish_item, with a cover, progress bar, status text,
 * close button and retry button. bindView must run first: it adds a new row on each call, but
 * every later method works only on child 0 through getChildView, so calls made before binding do
 * nothing. The host reports progress through setProgress and switches between onPause and
 * onResume; while paused, progress is stored rather than shown. Taps on close and retry go back
 * through the OnError callback passed to bindView.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.loadUrlWithCorners
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.NetWorkUtils
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R

import org.jetbrains.anko.toast

class PublishLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {

    private var mOnPause: Boolean = false
    private var mOnError: OnError? = null
    private var isTravel: Boolean = false
    private var mCurrentProgress: Int = 0

    fun bindView(event: CreateNoteModel, onError: OnError) {
        mOnError = onError
        // Rebinding clears any pause left from an earlier upload, so setProgress draws again.
        mOnPause = false
        isTravel = event.type == CreateNoteModel.TRAVEL
        setVisible(true)
        val view = View.inflate(context, R.layout.publish_item, null)
        val mCoverIcon = view.findViewById<ImageView>(R.id.mCoverIcon)
        // Uses the first media_infos entry as the cover, and falls back to the first list item's
        // cover when media_infos is null or empty.
        val path = event.media_infos?.firstOrNull() ?: event.list?.firstOrNull()?.cover.toString2()
        mCoverIcon.loadUrlWithCorners(path)
        view.findViewById<ProgressBar>(R.id.mBottomProgress).progress = 0
        view.findViewById<TextView>(R.id.mUploadingView).text = "正在等待发布…"
        view.findViewById<ImageView>(R.id.mCloseView).setOnClickListener { onError.onClose() }
        view.findViewById<TextView>(R.id.mPublishRetryBtn)
                .setOnClickListener {
                    // With no network, retry shows a toast and stops, leaving the pause flag and
                    // the callback untouched.
                    if (!NetWorkUtils.isNetWorkAvailable(context)) {
                        context.toast(context.getString(R.string.net_error))
                        return@setOnClickListener
                    }
                    // Unpausing before onRetry lets the retried upload's progress reach the bar.
                    mOnPause = false
                    onError.onRetry()
                }
        addView(view)
    }

    interface OnError {
        fun onClose()
        fun onRetry()
    }

    fun removeView(index: Int = 0) {
        // Removal waits one second, so a final state such as the success text stays visible for a
        // moment.
        postDelayed({
            removeViewAt(index)
        }, 1000)
    }

    fun setProgress(progress: Int) {
        // While paused, the value is only stored. For example, after a pause at 40,
        // setProgress(55) leaves the bar and text at 40, and onResume then writes 55% into the
        // text.
        if (mOnPause) {
            mCurrentProgress = progress
            return
        }
        val childView = getChildView()
        childView?.findViewById<ProgressBar>(R.id.mBottomProgress)?.progress = progress
        // Exactly 100 shows the success text; any other value shows the percentage.
        if (progress == 100) {
            getChildView()?.findViewById<TextView>(R.id.mUploadingView)?.text = "发布成功"
        } else {
            getChildView()?.findViewById<TextView>(R.id.mUploadingView)?.text = "正在发布中(${progress}%)…"
        }
    }

    fun onError() {
        // Only reveals the buttons; the status text and the pause flag stay as they are.
        getChildView()?.findViewById<TextView>(R.id.mPublishRetryBtn)?.setVisible(true)
        getChildView()?.findViewById<ImageView>(R.id.mCloseView)?.setVisible(true)
    }

    fun onPause() {
        mOnPause = true
        getChildView()?.findViewById<TextView>(R.id.mPublishRetryBtn)?.setVisible(true)
        getChildView()?.findViewById<ImageView>(R.id.mCloseView)?.setVisible(true)
        getChildView()?.findViewById<TextView>(R.id.mUploadingView)?.text = "似乎已断开与互联网的连接"
    }

    fun onResume() {
        mOnPause = false
        // The bar is not updated here; only the buttons and the text change.
        getChildView()?.findViewById<TextView>(R.id.mPublishRetryBtn)?.setVisible(false)
        getChildView()?.findViewById<ImageView>(R.id.mCloseView)?.setVisible(false)
        getChildView()?.findViewById<TextView>(R.id.mUploadingView)?.text = "正在发布中(${mCurrentProgress}%)…"
    }

    /**
     * The first upload's row, or null before bindView has added one.
     */
    private fun getChildView(): View? {
        return getChildAt(0)
    }

}
