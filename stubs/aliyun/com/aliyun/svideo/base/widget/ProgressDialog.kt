// Stand-in for the short-video demo's ProgressDialog (title, message and a horizontal progress bar): no registry serves it.
package com.aliyun.svideo.base.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

class ProgressDialog(context: Context) : Dialog(context) {
    private val titleView = TextView(context)
    private val messageView = TextView(context)
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(titleView)
            addView(messageView)
            addView(bar)
        })
    }

    fun setProgress(progress: Int) {
        bar.progress = progress
    }

    companion object {
        @JvmStatic
        fun show(context: Context, title: CharSequence?, message: CharSequence?): ProgressDialog =
            ProgressDialog(context).apply {
                titleView.text = title
                messageView.text = message
                show()
            }
    }
}
