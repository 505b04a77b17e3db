// Stand-in for the Aliyun OSS SDK (stores uploads under filesDir/oss/<bucket>/<key>, reaching no server): no registry serves it here.
package com.alibaba.sdk.android.oss

import android.content.Context
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import java.io.File
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The "bucket" is a folder in the app's private files: context.filesDir/oss/<bucket>/<key>.
 * Results carry a fresh request id, status 200 and the content's MD5 as ETag, as the service does.
 */
class OSSClient(context: Context, val endpoint: String, val credentialProvider: OSSCredentialProvider) {
    private val root = File((context.applicationContext ?: context).filesDir, "oss")

    @Throws(ClientException::class, ServiceException::class)
    fun putObject(request: PutObjectRequest): PutObjectResult {
        val source = File(request.uploadFilePath)
        if (!source.isFile) throw ClientException("file not found: ${request.uploadFilePath}")
        if (request.bucketName.isEmpty() || request.objectKey.isEmpty()) throw ClientException("bucket and key are required")
        val target = File(File(root, request.bucketName), request.objectKey)
        if (!target.canonicalPath.startsWith(root.canonicalPath + File.separator)) throw ClientException("bad object key")
        val total = source.length()
        val md5 = MessageDigest.getInstance("MD5")
        try {
            target.parentFile?.mkdirs()
            source.inputStream().use { input ->
                target.outputStream().use { output ->
                    val buffer = ByteArray(64 * 1024)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        md5.update(buffer, 0, read)
                        done += read
                        request.progressCallback?.onProgress(request, done, total)
                    }
                }
            }
        } catch (e: IOException) {
            throw ClientException(e.message, e)
        }
        val eTag = md5.digest().joinToString("") { "%02X".format(it) }
        return PutObjectResult(UUID.randomUUID().toString().replace("-", "").uppercase(), 200, eTag)
    }

    /** Runs [putObject] on a worker thread and reports to [callback] from that thread. */
    fun asyncPutObject(request: PutObjectRequest, callback: OSSCompletedCallback<PutObjectRequest, PutObjectResult>) {
        // Returns nothing, whereas the SDK's asyncPutObject returns an OSSAsyncTask that can be
        // cancelled or waited on.
        worker.execute {
            val result = try {
                putObject(request)
            } catch (e: ClientException) {
                callback.onFailure(request, e, null)
                return@execute
            } catch (e: ServiceException) {
                callback.onFailure(request, null, e)
                return@execute
            }
            callback.onSuccess(request, result)
        }
    }

    private companion object {
        val worker = Executors.newCachedThreadPool { r -> Thread(r, "oss-stand-in").apply { isDaemon = true } }
    }
}
