// Stand-in for SiliCompressor (video "compression" copies the file into the destination dir): no registry serves it.
package com.iceteck.silicompressorr

import android.content.Context
import java.io.File

class SiliCompressor private constructor(val context: Context) {

    /** Copies the video into [destinationDir] under a new name and returns the copy's path. */
    fun compressVideo(videoFilePath: String?, destinationDir: String?): String {
        val source = File(requireNotNull(videoFilePath) { "no video path" })
        val dir = File(destinationDir ?: context.cacheDir.path)
        dir.mkdirs()
        val target = File(dir, "VIDEO_${System.currentTimeMillis()}.mp4")
        source.copyTo(target, overwrite = true)
        return target.path
    }

    companion object {
        @JvmStatic
        fun with(context: Context): SiliCompressor = SiliCompressor(context.applicationContext ?: context)
    }
}
