// Stand-in for ZoomPreviewPicture (pluggable image loader for preview pages): no registry serves it.
package com.previewlibrary.loader

import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment

interface IZoomMediaLoader {
    fun displayImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget)
    fun displayGifImage(context: Fragment, path: String, imageView: ImageView, simpleTarget: MySimpleTarget)
    fun onStop(context: Fragment)
    fun clearMemory(c: Context)
}
