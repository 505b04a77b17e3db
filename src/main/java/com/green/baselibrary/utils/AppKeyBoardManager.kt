package com.green.baselibrary.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Hides the soft keyboard.
 */
object AppKeyBoardManager {

    /** Hides the keyboard of the activity's focused view, if any. */
    fun hideInputMethod(activity: Activity) {
        val view = activity.currentFocus ?: return
        closeKeyBord(view, activity)
    }

    /** Hides the keyboard shown for view. */
    fun closeKeyBord(view: View, context: Context) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
