// Stand-in for OkGo (saves a download to a file and reports progress): no registry serves it.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import java.io.File
import java.io.IOException

/** Writes the body to [destFileDir]/[destFileName] (name from the URL when null). */
abstract class FileCallback(private val destFileDir: String?, private val destFileName: String?) : Callback<File> {

    override fun convertResponse(response: okhttp3.Response, progress: (Progress) -> Unit): File {
        val body = response.body() ?: throw IOException("empty body")
        // A null dir fails the download here, whereas OkGo falls back to a default folder on
        // external storage and reads a missing name from Content-Disposition first.
        val dir = File(destFileDir ?: throw IOException("no target dir"))
        dir.mkdirs()
        val name = destFileName ?: response.request().url().pathSegments().lastOrNull { it.isNotEmpty() } ?: "download"
        val file = File(dir, name)
        val snapshot = Progress().apply {
            url = response.request().url().toString()
            filePath = file.path
            totalSize = body.contentLength()
        }
        body.byteStream().use { input ->
            file.outputStream().use { output ->
                val buffer = ByteArray(8192)
                var lastReport = 0L
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    output.write(buffer, 0, read)
                    snapshot.currentSize += read
                    val now = System.currentTimeMillis()
                    if (now - lastReport >= 300) {
                        lastReport = now
                        progress(copy(snapshot))
                    }
                }
            }
        }
        progress(copy(snapshot))
        return file
    }

    private fun copy(p: Progress) = Progress().also {
        it.url = p.url
        it.filePath = p.filePath
        it.totalSize = p.totalSize
        it.currentSize = p.currentSize
    }

    abstract override fun onSuccess(response: Response<File>?)
    override fun onError(response: Response<File>?) {}
    override fun downloadProgress(progress: Progress?) {}
    override fun onFinish() {}
}
