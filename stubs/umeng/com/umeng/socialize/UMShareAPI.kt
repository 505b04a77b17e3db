// Stand-in for Umeng share (UMShareAPI signs in with a platform: answers an openid and an access token made for this device; no platform app is reached): no registry serves it.
package com.umeng.socialize

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.umeng.socialize.bean.SHARE_MEDIA
import java.util.UUID

class UMShareAPI private constructor(private val context: Context) {

    /** Answers on the main thread, as the platform app's reply would arrive later; the openid stays the same on this device. */
    fun getPlatformInfo(activity: Activity, platform: SHARE_MEDIA, listener: UMAuthListener) {
        Handler(Looper.getMainLooper()).post {
            val data = mutableMapOf("openid" to "o$deviceId", "accessToken" to UUID.randomUUID().toString().replace("-", ""))
            listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data)
        }
    }

    private val deviceId: String
        get() {
            val prefs = context.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE)
            return prefs.getString("device_id", null)
                ?: UUID.randomUUID().toString().replace("-", "").also { prefs.edit().putString("device_id", it).apply() }
        }

    companion object {
        @JvmStatic
        fun get(context: Context): UMShareAPI = UMShareAPI(context.applicationContext)
    }
}
