// Stand-in for ZoomPreviewPicture (load-finished hook handed to an image loader): no registry serves it.
package com.previewlibrary.loader

import android.graphics.drawable.Drawable

interface MySimpleTarget {
    fun onResourceReady()
    fun onLoadFailed(errorDrawable: Drawable?)
}
