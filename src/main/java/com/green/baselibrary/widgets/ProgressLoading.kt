/*
 * Wraps a Dialog that shows a looping frame animation while work runs. create inflates the layout,
 * centres and dims the window and keeps the ImageView's AnimationDrawable, and showLoading and
 * hideLoading then pair the dialog's visibility with starting and stopping that animation.
 */
package com.green.baselibrary.widgets

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import com.green.baselibrary.R

class ProgressLoading private constructor(context: Context?, themeResId: Int) : Dialog(context!!, themeResId) {

    private var animDrawable: AnimationDrawable? = null

    companion object {

        /**
         * Each create call overwrites this shared reference, so it only ever holds the latest
         * dialog; callers should keep the returned object.
         */
        private lateinit var mDialog: ProgressLoading

        fun create(context: Context): ProgressLoading {
            mDialog = ProgressLoading(context, R.style.LightProgressDialog)
            mDialog.setContentView(R.layout.progress_dialog)
            mDialog.setCancelable(true) // default 为true，默认可以消掉
            mDialog.setCanceledOnTouchOutside(false)
            mDialog.window?.attributes?.gravity = Gravity.CENTER
            var window: Window? = mDialog.window
            var lp: WindowManager.LayoutParams? = null
            if (window != null) {
                lp = window.attributes
            }
            lp?.dimAmount = 0.2f
            // Writing the attributes back is what makes the window apply the 0.2 dim level set
            // just above.
            window?.attributes = lp
            val iv = mDialog.findViewById<ImageView>(R.id.iv_loading)
            // Throws ClassCastException if the iv_loading background is not an AnimationDrawable.
            mDialog.animDrawable = iv.background as AnimationDrawable

            return mDialog
        }
    }

    fun showLoading() {
        super.show()
        animDrawable?.start()
    }

    fun hideLoading() {
        super.dismiss()
        animDrawable?.stop()
    }
}
