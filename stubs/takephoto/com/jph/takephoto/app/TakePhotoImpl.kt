// Stand-in for TakePhoto (starts the system gallery or camera and turns the answer into a TResult): no registry serves it.
package com.jph.takephoto.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import java.io.File

/**
 * Gallery picks are copied from the returned content Uri into the cache dir so callers get a file
 * path; camera shots are read from the file Uri given to [onPickFromCapture].
 */
class TakePhotoImpl(private val activity: Activity, private val listener: TakePhoto.TakeResultListener) : TakePhoto {
    private var captureUri: Uri? = null

    override fun onPickFromGallery() {
        val intent = Intent(Intent.ACTION_PICK).setType("image/*")
        activity.startActivityForResult(intent, PICK_FROM_GALLERY)
    }

    /**
     * The camera gets the Uri exactly as given, and the result is read back from its path.
     * TakePhoto itself swaps a file Uri for a FileProvider one on newer Android before it starts
     * the camera.
     */
    override fun onPickFromCapture(outPutUri: Uri) {
        captureUri = outPutUri
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, outPutUri)
        activity.startActivityForResult(intent, PICK_FROM_CAPTURE)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        captureUri = savedInstanceState?.getParcelable(KEY_CAPTURE_URI)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(KEY_CAPTURE_URI, captureUri)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != PICK_FROM_GALLERY && requestCode != PICK_FROM_CAPTURE) return
        if (resultCode != Activity.RESULT_OK) {
            listener.takeCancel()
            return
        }
        try {
            val image = if (requestCode == PICK_FROM_CAPTURE) {
                TImage(captureUri?.path, TImage.FromType.CAMERA)
            } else {
                TImage(copyToCache(requireNotNull(data?.data) { "no picture returned" }), TImage.FromType.OTHER)
            }
            listener.takeSuccess(TResult.of(image))
        } catch (e: Exception) {
            listener.takeFail(null, e.message)
        }
    }

    private fun copyToCache(uri: Uri): String {
        if (uri.scheme == null || uri.scheme == "file") return requireNotNull(uri.path)
        val out = File(activity.cacheDir, "takephoto_${System.currentTimeMillis()}.jpg")
        val input = requireNotNull(activity.contentResolver.openInputStream(uri)) { "cannot open $uri" }
        input.use { src -> out.outputStream().use { src.copyTo(it) } }
        return out.path
    }

    companion object {
        const val PICK_FROM_GALLERY = 1001
        const val PICK_FROM_CAPTURE = 1002
        private const val KEY_CAPTURE_URI = "takephoto_capture_uri"
    }
}
