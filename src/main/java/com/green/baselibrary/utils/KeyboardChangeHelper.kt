/*
 * Reports the keyboard opening and closing by comparing the window's visible frame with the root
 * view height on each layout pass.
 */
package com.green.baselibrary.utils

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/**
 * Tells when the soft keyboard opens or closes over the window that holds the view.
 */
class KeyboardChangeHelper(private val view: View) {

    interface OnKeyboardShowListener {
        fun onKeyboardShow()

        fun onKeyboardHide()
    }

    fun addOnKeyboardShowListener(listener: OnKeyboardShowListener) {
        var shown = false
        view.viewTreeObserver.addOnGlobalLayoutListener(ViewTreeObserver.OnGlobalLayoutListener {
            val rect = Rect()
            view.rootView.getWindowVisibleDisplayFrame(rect)
            val height = view.rootView.height
            // Open means over a quarter is hidden: with a 2000 px root and a visible bottom of
            // 1200, 800 > 500.
            val now = height - rect.bottom > height / 4
            // Only transitions fire; each listener keeps its own flag, which starts as closed.
            if (now != shown) {
                shown = now
                if (now) listener.onKeyboardShow() else listener.onKeyboardHide()
            }
        })
    }
}
