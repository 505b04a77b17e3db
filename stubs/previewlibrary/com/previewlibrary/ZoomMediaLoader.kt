// Stand-in for ZoomPreviewPicture (holds the image loader the app registers for the preview pages): no registry serves it.
package com.previewlibrary

import com.previewlibrary.loader.IZoomMediaLoader

class ZoomMediaLoader private constructor() {

    lateinit var loader: IZoomMediaLoader
        private set

    fun init(loader: IZoomMediaLoader) {
        this.loader = loader
    }

    companion object {
        private val INSTANCE = ZoomMediaLoader()

        @JvmStatic
        fun getInstance() = INSTANCE
    }
}
