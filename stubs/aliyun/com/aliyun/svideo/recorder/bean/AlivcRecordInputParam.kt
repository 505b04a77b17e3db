// Stand-in for the short-video demo's AlivcRecordInputParam (recorder settings): no registry serves it.
package com.aliyun.svideo.recorder.bean

import java.io.Serializable

class AlivcRecordInputParam private constructor(builder: Builder) : Serializable {
    val resolutionMode = builder.resolutionMode
    val ratioMode = builder.ratioMode
    val maxDuration = builder.maxDuration
    val minDuration = builder.minDuration
    val videoQuality = builder.videoQuality
    val gop = builder.gop
    val videoCodec = builder.videoCodec

    class Builder {
        internal var resolutionMode = 0
        internal var ratioMode = 0
        internal var maxDuration = 15000
        internal var minDuration = 2000
        internal var videoQuality = 0
        internal var gop = 250
        internal var videoCodec = 0

        fun setResolutionMode(resolutionMode: Int) = apply { this.resolutionMode = resolutionMode }
        fun setRatioMode(ratioMode: Int) = apply { this.ratioMode = ratioMode }
        fun setMaxDuration(maxDuration: Int) = apply { this.maxDuration = maxDuration }
        fun setMinDuration(minDuration: Int) = apply { this.minDuration = minDuration }
        fun setVideoQuality(videoQuality: Int) = apply { this.videoQuality = videoQuality }
        fun setGop(gop: Int) = apply { this.gop = gop }
        fun setVideoCodec(videoCodec: Int) = apply { this.videoCodec = videoCodec }
        fun build() = AlivcRecordInputParam(this)
    }
}
