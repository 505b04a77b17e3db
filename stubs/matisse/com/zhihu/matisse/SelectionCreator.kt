// Stand-in for Matisse (picker request builder): no registry serves it.
package com.zhihu.matisse

import com.zhihu.matisse.engine.ImageEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

/** Collects the picker options. [forResult] records the request code and opens nothing. */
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
    var requestCode = -1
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

    fun forResult(requestCode: Int) {
        this.requestCode = requestCode
    }
}
