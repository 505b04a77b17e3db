// Stand-in for Matisse (image picker entry and result reader): no registry serves it.
package com.zhihu.matisse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import java.io.File

/**
 * Entry point of the picker. The stand-in hands the pick to the system picker (see [SelectionCreator]);
 * [obtainPathResult] turns its answer into file paths.
 */
class Matisse private constructor(val activity: Activity?, val fragment: Fragment?) {

    init {
        activity?.let { context = it.applicationContext }
    }

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(this, mimeTypes)

    companion object {
        private var context: Context? = null

        @JvmStatic
        fun from(activity: Activity): Matisse = Matisse(activity, null)

        @JvmStatic
        fun from(fragment: Fragment): Matisse = Matisse(fragment.activity, fragment)

        /**
         * Paths of the picked files, in the order chosen; empty when the Intent carries none. A picked
         * content Uri is copied into the cache dir; one that cannot be read is left out.
         */
        @JvmStatic
        fun obtainPathResult(data: Intent?): MutableList<String> {
            val clip = data?.clipData
            val uris = if (clip != null) (0 until clip.itemCount).map { clip.getItemAt(it).uri } else listOfNotNull(data?.data)
            return uris.mapIndexedNotNullTo(ArrayList()) { i, uri -> runCatching { copyToCache(uri, i) }.getOrNull() }
        }

        private fun copyToCache(uri: Uri, index: Int): String {
            if (uri.scheme == null || uri.scheme == "file") return requireNotNull(uri.path)
            val app = requireNotNull(context) { "no picker was started" }
            val out = File(app.cacheDir, "matisse_${System.currentTimeMillis()}_$index.jpg")
            val input = requireNotNull(app.contentResolver.openInputStream(uri)) { "cannot open $uri" }
            input.use { src -> out.outputStream().use { src.copyTo(it) } }
            return out.path
        }
    }
}
