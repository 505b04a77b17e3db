// Stand-in for ZoomPreviewPicture (one previewed picture: url, on-screen bounds, optional video): no registry serves it.
package com.previewlibrary.enitity

import android.graphics.Rect
import android.os.Parcelable

interface IThumbViewInfo : Parcelable {
    fun getUrl(): String?
    fun getBounds(): Rect?
    fun getVideoUrl(): String?
}
