/*
 * Builds timestamped photo or video files under the app's private files/image folder and turns
 * them into Uris. From Android N on these are FileProvider content Uris; below that they are file
 * Uris. Each successful call also stores its File in the shared file property.
 */
package com.green.baselibrary.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object MediaUtils {
    const val MEDIA_TYPE_IMAGE = 1
    private const val MEDIA_TYPE_VIDEO = 2

    var file: File? = null
    fun getOutputMediaFileUri(context: Context, type: Int): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared in the manifest. A null file makes the !! throw.
            val s =  context.getApplicationContext().packageName + ".provider"

            FileProvider.getUriForFile(context, s, getOutputMediaFile(context, type)!!)

        } else {
            Uri.fromFile(getOutputMediaFile(context, type))
        }


    }

    fun getOutputMediaFile(context: Context, type: Int): File? {

        val pictureFile = File(context.filesDir, "image")

        if (!pictureFile.exists() && !pictureFile.mkdirs()) {
            return null
        }

        // Names have one-second resolution, so two calls within the same second give the same
        // path.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CANADA).format(Date())
        file = when (type) {
            MEDIA_TYPE_IMAGE -> {
                File(pictureFile.path + File.separator + "IMG_" + timeStamp + ".jpg")
            }
            MEDIA_TYPE_VIDEO -> {
                File(pictureFile.path + File.separator + "VID_" + timeStamp + ".mp4")
            }
            else -> {
                // Returning here skips the assignment, so file keeps its previous value.
                return null
            }
        }

        return file
    }

}
