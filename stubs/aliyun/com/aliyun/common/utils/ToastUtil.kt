// Stand-in for the short-video demo's ToastUtil (shows a short toast of a string resource): no registry serves it.
package com.aliyun.common.utils

import android.content.Context
import android.widget.Toast

object ToastUtil {
    @JvmStatic
    fun showToast(context: Context?, resId: Int) {
        context ?: return
        Toast.makeText(context.applicationContext ?: context, resId, Toast.LENGTH_SHORT).show()
    }
}
