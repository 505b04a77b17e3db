// Stand-in for TakePhoto (one picked or captured image): no registry serves it.
package com.jph.takephoto.model

class TImage(var originalPath: String?, var fromType: FromType) {
    enum class FromType { CAMERA, OTHER }

    /** Path to upload; the stand-in does not re-encode, so it is the original path. */
    var compressPath: String? = originalPath
    var isCompressed = false

    companion object {
        @JvmStatic
        fun of(path: String?, fromType: FromType) = TImage(path, fromType)
    }
}
