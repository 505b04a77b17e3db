// Stand-in for TakePhoto (result of a pick or capture): no registry serves it.
package com.jph.takephoto.model

class TResult(val images: ArrayList<TImage>) {
    /** The first image, or null when nothing was taken. */
    val image: TImage?
        get() = images.firstOrNull()

    companion object {
        @JvmStatic
        fun of(image: TImage) = TResult(arrayListOf(image))
    }
}
