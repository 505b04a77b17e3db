/*
 * Reads screen width and height from the display metrics, and the status bar height from the
 * platform dimension resource.
 */
package com.green.baselibrary.utils

import android.content.Context

/**
 * Screen and status bar sizes in pixels.
 */
object AppScreenManager {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Gives 0 when that resource is not found.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
