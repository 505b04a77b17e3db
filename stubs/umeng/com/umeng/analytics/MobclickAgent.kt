// Stand-in for Umeng analytics (MobclickAgent counts page resumes and pauses locally; nothing is sent): no registry serves it.
package com.umeng.analytics

import android.content.Context
import android.util.Log

object MobclickAgent {
    private var current: String? = null

    @JvmStatic
    fun onResume(context: Context) {
        current = context.javaClass.name
        Log.d("MobclickAgent", "resume $current")
    }

    @JvmStatic
    fun onPause(context: Context) {
        Log.d("MobclickAgent", "pause ${context.javaClass.name}")
        if (current == context.javaClass.name) current = null
    }
}
