package com.green.baselibrary.utils

import android.content.Context
import android.net.ConnectivityManager

/**
 * Network state checks.
 */
object NetWorkUtils {

    /**
     * True when the device has a connected network.
     */
    @JvmStatic
    fun isNetWorkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
        return manager.activeNetworkInfo?.isConnected == true
    }
}
