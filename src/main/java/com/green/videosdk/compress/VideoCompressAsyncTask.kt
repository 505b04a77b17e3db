/*
 * Compresses one video off the main thread with SiliCompressor and reports the result to a
 * listener on the main thread. execute takes the source path first and the destination second. The
 * output path, or null on failure, passes from doInBackground to onPostExecute, which logs its
 * size and then calls either onSuccess or onError.
 */
package com.green.videosdk.compress

import android.os.AsyncTask
import com.green.baselibrary.common.AppContext
import com.green.videosdk.R
import com.iceteck.silicompressorr.SiliCompressor
import com.orhanobut.logger.Logger
import java.io.File
import java.net.URISyntaxException
import java.util.Locale

class VideoCompressAsyncTask(private val onVideoCompressListener: OnVideoCompressListener):
    AsyncTask<String?, String?, String?>() {
    override fun onPreExecute() {
        super.onPreExecute()
        Logger.d("onPreExecute")
    }

    /**
     * It needs at least two arguments, or the indexing throws. Only URISyntaxException is caught,
     * and that case returns null.
     */
    override fun doInBackground(vararg paths: String?): String? {
        var filePath: String? = null
        try {
            filePath = SiliCompressor.with(AppContext.baseContext).compressVideo(paths[0], paths[1])
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }
        return filePath
    }

    override fun onPostExecute(compressedFilePath: String?) {
        super.onPostExecute(compressedFilePath)
        if (compressedFilePath == null) {
            onVideoCompressListener.onError()
            return
        }
        val imageFile = File(compressedFilePath)
        // The size is found by dividing bytes by 1024. For example, 2,097,152 bytes gives 2048 KB,
        // which reaches the 1024 threshold and is shown as 2.0 MB.
        val length = imageFile.length() / 1024f
        var value: String
        if (length >= 1024) value = "${length / 1024f} MB" else value = "$length KB"
        val text = String.format(
                Locale.CHINA,
                "%s\nName: %s\nSize: %s",
                AppContext.applicationContext.getString(R.string.video_compression_complete),
                imageFile.name,
                value
        )

        Logger.i("Silicompressor", "Path: $compressedFilePath Text: $text")
        // The listener hears success with a non-null path; a null path is reported through onError above.
        compressedFilePath?.let {
            onVideoCompressListener.onSuccess(it)
        }
    }
    /**
     * Callbacks run on the main thread, and exactly one of them fires for each execution that
     * reaches onPostExecute.
     */
    interface OnVideoCompressListener{
        fun onSuccess(path: String)
        fun onError()
    }
}
