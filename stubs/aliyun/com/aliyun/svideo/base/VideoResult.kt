// Stand-in helper for the short-video demo's recorder and editor (opens them, then hands the picked video back to the caller): no registry serves them.
package com.aliyun.svideo.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import java.io.File
import java.io.Serializable

internal object VideoResult {
    private const val EXTRA_CALLER = "svideo_caller"
    const val EXTRA_PARAM = "svideo_param"
    /** The extra the calling activity reads in onNewIntent. */
    private const val EXTRA_VIDEO_PATH = "video_path"

    fun start(context: Context, target: Class<out Activity>, param: Serializable) {
        val intent = Intent(context, target).putExtra(EXTRA_PARAM, param)
        if (context is Activity) intent.putExtra(EXTRA_CALLER, context.javaClass.name)
        else intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    /** Copies the video at [uri] into the cache, sends its path back to the calling activity, and finishes [activity]. */
    fun deliver(activity: Activity, uri: Uri?) {
        val caller = activity.intent.getStringExtra(EXTRA_CALLER)
        if (uri != null && caller != null) {
            try {
                val file = File(activity.cacheDir, "svideo/" + System.currentTimeMillis() + ".mp4")
                file.parentFile?.mkdirs()
                activity.contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
                activity.startActivity(Intent().setClassName(activity, caller)
                    .putExtra(EXTRA_VIDEO_PATH, file.absolutePath)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
            } catch (e: Exception) {
                Log.e("AliyunSvideo", "cannot read video $uri", e)
            }
        }
        activity.finish()
    }
}
