// Stand-in for Umeng push (PushAgent answers register with a device token made once per process; nothing outside is reached): no registry serves it.
package com.umeng.message

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.umeng.message.api.UPushRegisterCallback
import java.util.UUID

class PushAgent private constructor() {

    /** The handler set by the app; a notification click is dispatched through its handleMessage. */
    var notificationClickHandler: UmengNotificationClickHandler? = null
        private set

    /** Answers on the main thread, as a push service reply would arrive later. */
    fun register(callback: UPushRegisterCallback) {
        Handler(Looper.getMainLooper()).post { callback.onSuccess(deviceToken) }
    }

    fun setNotificationClickHandler(handler: UmengNotificationClickHandler?) {
        notificationClickHandler = handler
    }

    /** No statistics service is reached, so there is nothing to report. */
    fun onAppStart() {
    }

    companion object {
        private val deviceToken: String = UUID.randomUUID().toString().replace("-", "") +
                UUID.randomUUID().toString().replace("-", "").substring(0, 12)
        private var instance: PushAgent? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): PushAgent =
            instance ?: PushAgent().also { instance = it }
    }
}
