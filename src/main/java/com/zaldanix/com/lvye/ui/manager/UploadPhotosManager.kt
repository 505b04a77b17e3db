/*
 * Compresses local pictures into the app's compress directory, then uploads the compressed files
 * through OOSUploadManager.putPaths3. The resulting URL list is forwarded to the caller.
 * CompressCallback2 serves as the caller-facing interface for both steps, so the caller sees one
 * outcome.
 */
package com.zaldanix.com.lvye.ui.manager

import android.content.Context

import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.utils.PathUtil
import com.zaldanix.toolssdk.utils.OOSUploadManager
import com.zaldanix.toolssdk.utils.PhotoCompressManager2
import com.orhanobut.logger.Logger

class UploadPhotosManager {

    /**
     * The passed context only chooses the compress directory; compression and upload both use
     * AppContext's base context.
     */
    fun compressPicture(context: Context, paths: MutableList<String>, callback: PhotoCompressManager2.CompressCallback2) {
        // callback gets onSuccess once both compression and upload succeed, onError when either fails.
        PhotoCompressManager2(AppContext.getBaseContext()).compress(PathUtil.getPictureCompressDir(context), paths, object : PhotoCompressManager2.CompressCallback2 {
            override fun onError(msg: String?) {
                callback.onError(msg)
            }

            override fun onSuccess(result: MutableList<String>?) {
                uploadToOOS(AppContext.getBaseContext(), result, callback)
            }
        })
    }

    private fun uploadToOOS(context: Context, paths: MutableList<String>?, callback: PhotoCompressManager2.CompressCallback2) {
        Logger.e("upload to qn")
        OOSUploadManager(context).putPaths3(paths, object : OOSUploadManager.OOSCallback {
            // Per-item results, step changes and progress are ignored, so the caller gets no
            // progress.
            override fun onSuccess2(result: MutableList<CreateNoteModel>?) {
            }

            override fun onNext(type: Int) {
            }

            override fun onProgress(progress: Int, type: Int) {
            }

            override fun onError(msg: String?) {
                callback.onError(msg)
            }

            // The caller receives the uploaded URLs, not the compressed local paths.
            override fun onSuccess(picUrls: MutableList<String>?) {
                callback.onSuccess(picUrls)
            }


        })
    }


}
