// Stand-in for the short-video SDK's NativeParser (reads a video's width, height and rotation with MediaMetadataRetriever): no registry serves it.
package com.duanqu.transcode

import android.media.MediaMetadataRetriever

class NativeParser {
    private val values = HashMap<Int, String>()

    /** Reads the video's metadata; returns 0 on success, -1 when the file cannot be read. */
    fun init(path: String): Int {
        values.clear()
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.let { values[VIDEO_WIDTH] = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.let { values[VIDEO_HEIGHT] = it }
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)?.let { values[VIDEO_ROTATION] = it }
            0
        } catch (e: Exception) {
            -1
        } finally {
            try { retriever.release() } catch (e: Exception) { }
        }
    }

    /** The value read by init; throws when it is unknown. */
    fun getValue(key: Int): String = values[key] ?: throw IllegalStateException("no value for key $key")

    /** Forgets the values read by init. */
    fun release() = values.clear()

    /** Nothing native is held, so nothing is left to free. */
    fun dispose() {}

    companion object {
        const val VIDEO_WIDTH = 1
        const val VIDEO_HEIGHT = 2
        const val VIDEO_ROTATION = 3
    }
}
