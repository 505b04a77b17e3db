// Stand-in for the short-video SDK's AlivcSdkCore (registration and log level; no license service is reached): no registry serves it.
package com.aliyun.sys

import android.content.Context
import android.util.Log

object AlivcSdkCore {
    enum class AlivcLogLevel { AlivcLogDebug }

    internal var isRegistered = false
        private set
    internal var logLevel: AlivcLogLevel? = null
        private set

    @JvmStatic
    fun register(context: Context) {
        isRegistered = true
    }

    @JvmStatic
    fun setLogLevel(level: AlivcLogLevel) {
        logLevel = level
        Log.d("AlivcSdkCore", "log level $level")
    }
}
