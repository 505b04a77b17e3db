/*
 * Inflates a panel layout and, on every global layout pass, estimates the soft keyboard height as
 * the screen height minus the bottom of the visible window frame. resetHeight turns that estimate
 * into state changes. When the keyboard appears, mExpandLayout is sized to the keyboard height and
 * shown, and the listener gets show(). When the height returns to zero, the area is hidden,
 * setVisible(false) is called on the panel and the listener gets hide(). Clicks on the picture and
 * video entries go to the listener, and mHideView closes the input method.
 */
package com.zaldanix.com.lvye.ui.view

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout

import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.AppKeyBoardManager
import com.green.baselibrary.utils.AppScreenManager
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.view_input_panel.view.*

class InputPanelView(context: Context, attrs: AttributeSet?)
    : RelativeLayout(context, attrs) {
    // Stays null until setOnInputStateListener is called; until then every callback is skipped by
    // the safe calls.
    private var mOnInputStateListener: OnInputStateListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_input_panel, this, true)

        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                getWindowVisibleDisplayFrame(rect)
                // 获取屏幕的高度
                val screenHeight = AppScreenManager.getScreenHeight(context)
                // 计算键盘高度
                val keyboardHeight = screenHeight - rect.bottom
                Log.e(TAG, "键盘高度：$keyboardHeight  measuredHeight = ${measuredHeight}")
                // With a screen height of 2000 and rect.bottom of 1200, keyboardHeight is 800;
                // with no keyboard it is expected to be 0.
                resetHeight(keyboardHeight)
            }
        })
        mHideView.setOnClickListener {
            // The cast requires this view to be created with an Activity context, or the click
            // throws ClassCastException.
            AppKeyBoardManager.hideInputMethod(context as Activity)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only when this view is itself inflated from XML, so these clicks
        // are wired only in that case.
        mPicLayout.setOnClickListener {
            mOnInputStateListener?.onClick(mPicLayout)
        }
        mVideoLayout.setOnClickListener {
            mOnInputStateListener?.onClick(mVideoLayout)
        }
    }

    private fun resetHeight(keyboardHeight: Int) {
        // Only the hidden-to-shown and shown-to-hidden transitions act, so repeated layout passes
        // with the same height do not fire the callbacks again. A height change while the area is
        // already visible is not applied.
        if (keyboardHeight==0 && mExpandLayout.visibility == View.VISIBLE){
            mExpandLayout.visibility = View.GONE
            setVisible(false)
            mOnInputStateListener?.hide()
            return
        }
        if ( keyboardHeight > 0 && mExpandLayout.visibility == View.GONE ) {
            val layoutParams = mExpandLayout.layoutParams
            layoutParams.height = keyboardHeight
            mExpandLayout.layoutParams = layoutParams
            mExpandLayout.visibility = View.VISIBLE
            mOnInputStateListener?.show()
        }
    }

    fun setOnInputStateListener(onInputStateListener: OnInputStateListener) {
        mOnInputStateListener = onInputStateListener
    }

    companion object {
        private const val TAG = "InputPanelView"
    }


    interface OnInputStateListener {
        /**
         * resetHeight ignores the Boolean this returns.
         */
        fun show(): Boolean
        fun hide()
        fun onClick(view: View)
    }
}
