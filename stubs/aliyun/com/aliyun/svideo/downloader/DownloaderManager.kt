// Stand-in for the short-video demo's DownloaderManager (init prepares the download folder; nothing here downloads): no registry serves it.
package com.aliyun.svideo.downloader

import android.content.Context
import java.io.File

class DownloaderManager private constructor() {
    /** Where downloads go, set by init. */
    internal var downloadDir: File? = null
        private set

    fun init(context: Context) {
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, "svideo_download")
        dir.mkdirs()
        downloadDir = dir
    }

    companion object {
        private val instance = DownloaderManager()

        @JvmStatic
        fun getInstance(): DownloaderManager = instance
    }
}
