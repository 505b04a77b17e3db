package com.green.videosdk.utils

import android.content.Context
import java.io.File

/**
 * Prepares a video for upload: writes the source video to outPath on a worker thread, reporting
 * progress 0..100, then completion or an error code, to the listener on that thread.
 */
class PublishManager(context: Context) {

    fun compress(srcPath: String, outPath: String, listener: MyComposeListenerImpl) {
        Thread {
            try {
                val src = File(srcPath)
                val out = File(outPath)
                out.parentFile?.mkdirs()
                val total = src.length().coerceAtLeast(1)
                var done = 0L
                src.inputStream().use { input ->
                    out.outputStream().use { output ->
                        val buffer = ByteArray(64 * 1024)
                        while (true) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            done += read
                            listener.onComposeProgress((done * 100 / total).toInt())
                        }
                    }
                }
                listener.onComposeCompleted()
            } catch (e: Exception) {
                listener.onComposeError(ERROR_COMPOSE)
            }
        }.start()
    }

    /**
     * Callbacks of one compress run; each does nothing until overridden.
     */
    open class MyComposeListenerImpl {
        open fun onComposeProgress(i: Int) {}

        open fun onComposeCompleted() {}

        open fun onComposeError(i: Int) {}
    }

    companion object {
        const val ERROR_COMPOSE = -1
    }
}
