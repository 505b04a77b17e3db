// Stand-in for Umeng push (notification click handler: routes a clicked message by its after_open field): no registry serves it.
package com.umeng.message

import android.content.Context
import android.content.Intent
import com.umeng.message.entity.UMessage

open class UmengNotificationClickHandler {

    fun handleMessage(context: Context, message: UMessage) {
        when (message.after_open) {
            "go_custom" -> dealWithCustomAction(context, message)
            else -> launchApp(context, message)
        }
    }

    open fun launchApp(context: Context, message: UMessage) {
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    open fun dealWithCustomAction(context: Context, message: UMessage) {
    }
}
