// Stand-in for Umeng common SDK (UMConfigure keeps the app key, channel and log switch in memory): no registry serves it.
package com.umeng.commonsdk

import android.content.Context
import android.util.Log

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1

    private var appKey: String? = null
    private var channel: String? = null
    private var logEnabled = false

    @JvmStatic
    fun preInit(context: Context, appKey: String?, channel: String?) {
        this.appKey = appKey
        this.channel = channel
        log("preInit key=$appKey channel=$channel")
    }

    @JvmStatic
    fun init(context: Context, appKey: String?, channel: String?, deviceType: Int, pushSecret: String?) {
        this.appKey = appKey
        this.channel = channel
        log("init key=$appKey channel=$channel deviceType=$deviceType")
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {
        logEnabled = enabled
    }

    internal fun log(message: String) {
        if (logEnabled) Log.d("UMConfigure", message)
    }
}
