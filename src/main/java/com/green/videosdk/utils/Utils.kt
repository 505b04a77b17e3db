/*
 * Two helpers: one makes an activity's status bar transparent and lets content draw beneath it,
 * the other reads a local video's display width and height through a native parser.
 */
package com.green.videosdk.utils

import android.app.Activity
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.duanqu.transcode.NativeParser

fun setStatusBarTransparent(context: Activity){
    // Below API 21 nothing is changed.
    if (android.os.Build.VERSION.SDK_INT >= 21) {
        val decorView = context.window.decorView
        // Keeps the left, right and bottom system insets but zeroes the top one, so no space is
        // reserved for the status bar.
        decorView.setOnApplyWindowInsetsListener { v, insets ->
            val defaultInsets = v.onApplyWindowInsets(insets)
            defaultInsets.replaceSystemWindowInsets(
                defaultInsets.systemWindowInsetLeft,
                0,
                defaultInsets.systemWindowInsetRight,
                defaultInsets.systemWindowInsetBottom
            )
        }
        ViewCompat.requestApplyInsets(decorView)
        context.window.statusBarColor = ContextCompat.getColor(context, android.R.color.transparent)
    }
}

fun getLocalVideoWHByOOS(videoPath: String): List<Int> {
    val wh = arrayListOf<Int>()
    val nativeParser = NativeParser()
    nativeParser.init(videoPath)

    try {
        val oriW = nativeParser.getValue(NativeParser.VIDEO_WIDTH).toFloat()
        val oriH = nativeParser.getValue(NativeParser.VIDEO_HEIGHT).toInt().toFloat()
        val oriVideoRotation = nativeParser.getValue(NativeParser.VIDEO_ROTATION).toInt()

        // Rotation 90 or 270 swaps the pair: a 1920x1080 stream rotated 90 gives [1080, 1920].
        if (oriVideoRotation == 90 || oriVideoRotation == 270) {
            wh.add(oriH.toInt())
            wh.add(oriW.toInt())

        } else {
            wh.add(oriW.toInt())
            wh.add(oriH.toInt())

        }
    } catch (e: Exception) {
        // On a parse failure the list comes back empty, so callers must check its size before
        // indexing.
        Log.e("AliYunLog", "parse rotation failed")
    } finally {
        // The parser is released and disposed whether or not reading succeeded.
        nativeParser.release()
        nativeParser.dispose()
    }
    return wh
}
