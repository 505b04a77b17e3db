package com.green.baselibrary.utils

import android.content.Context
import java.io.File

/**
 * Working directories of the app, all under its own files area: compressed pictures, composed
 * videos and the unzipped resource pack.
 */
object PathUtil {

    private fun root(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    fun getPictureCompressDir(context: Context): String = File(root(context), "compress").path

    fun getVideoComposeDir(context: Context): String = File(root(context), "compose").path

    fun getComposeOutputPath(context: Context): String = File(getVideoComposeDir(context), "compose_output.mp4").path

    fun getUNZipDir(context: Context): String = File(root(context), "oos").path
}
