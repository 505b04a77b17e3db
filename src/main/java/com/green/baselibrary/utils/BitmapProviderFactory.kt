/*
 * Builds a bitmap provider of the filled agree and collect icons for the like burst, and returns
 * null when no context is given.
 */
package com.green.baselibrary.utils

import android.content.Context

import com.green.baselibrary.R
import com.sum.slike.BitmapProvider

/**
 * Bitmaps for the like burst of SuperLikeLayout.
 */
object BitmapProviderFactory {

    fun getHDProvider(context: Context?): BitmapProvider.Provider? {
        if (context == null) return null
        return BitmapProvider.Builder(context)
            .setDrawableArray(intArrayOf(R.drawable.icon_agree_fill, R.drawable.icon_collect_fill))
            .build()
    }
}
