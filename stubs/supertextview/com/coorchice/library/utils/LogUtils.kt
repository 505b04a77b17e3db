// Stand-in for SuperTextView's LogUtils (writes an error line to Logcat): no registry serves it.
package com.coorchice.library.utils

import android.util.Log

object LogUtils {
    @JvmStatic
    fun e(msg: String?) {
        Log.e("SuperTextView", msg ?: "null")
    }
}
