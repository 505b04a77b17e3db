// Stand-in for Matisse (picker request builder): no registry serves it.
package com.zhihu.matisse

import android.content.Intent
import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

/** Collects the picker options. [forResult] starts the system picker for the chosen kinds. */
class SelectionCreator internal constructor(val matisse: Matisse, val mimeTypes: Set<MimeType>) {
    var countable = false
        private set
    var capture = false
        private set
    var themeId = 0
        private set
    var singleMediaType = false
        private set
    var captureStrategy: CaptureStrategy? = null
        private set
    var maxSelectable = 1
        private set
    var orientation = -1
        private set
    var thumbnailScale = 0.5f
        private set
    var imageEngine: ImageEngine? = null
        private set

    fun countable(countable: Boolean) = apply { this.countable = countable }
    fun capture(enable: Boolean) = apply { capture = enable }
    fun theme(themeId: Int) = apply { this.themeId = themeId }
    fun showSingleMediaType(single: Boolean) = apply { singleMediaType = single }
    fun captureStrategy(strategy: CaptureStrategy) = apply { captureStrategy = strategy }
    fun maxSelectable(max: Int) = apply {
        require(max >= 1) { "maxSelectable must be at least 1" }
        maxSelectable = max
    }
    fun restrictOrientation(orientation: Int) = apply { this.orientation = orientation }
    fun thumbnailScale(scale: Float) = apply {
        require(scale > 0f && scale <= 1f) { "thumbnailScale must be in (0, 1]" }
        thumbnailScale = scale
    }
    fun imageEngine(engine: ImageEngine) = apply { imageEngine = engine }

    /** The answer comes back to the fragment or activity given to [Matisse.from], under [requestCode]. */
    fun forResult(requestCode: Int) {
        // The system picker takes the place of Matisse's own picker screen, so of the options
        // above only maxSelectable has an effect here, and it only switches multiple choice on or
        // off, without Matisse's cap on the count.
        val types = mimeTypes.map { it.mimeTypeName }
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
            .setType(types.map { it.substringBefore('/') }.distinct().singleOrNull()?.let { "$it/*" } ?: "*/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, types.toTypedArray())
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1)
        val fragment = matisse.fragment
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else matisse.activity?.startActivityForResult(intent, requestCode)
    }
}
