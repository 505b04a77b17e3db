// Stand-in for the short-video demo's AlivcEditInputParam (editor settings and the clips to import): no registry serves it.
package com.aliyun.svideo.editor.bean

import com.aliyun.svideo.media.MediaInfo
import java.io.Serializable

class AlivcEditInputParam private constructor(builder: Builder) : Serializable {
    val ratio = builder.ratio
    val scaleMode = builder.scaleMode
    val videoQuality = builder.videoQuality
    val frameRate = builder.frameRate
    val gop = builder.gop
    val mediaInfos: List<MediaInfo> = ArrayList(builder.mediaInfos)

    /** The output settings an importer writes into its project. */
    class VideoParam(val frameRate: Int, val gop: Int, val videoQuality: Int, val scaleMode: Int, val ratio: Int) : Serializable

    fun generateVideoParam(): VideoParam = VideoParam(frameRate, gop, videoQuality, scaleMode, ratio)

    class Builder {
        internal var ratio = 0
        internal var scaleMode = 0
        internal var videoQuality = 0
        internal var frameRate = 30
        internal var gop = 250
        internal val mediaInfos = ArrayList<MediaInfo>()

        fun setRatio(ratio: Int) = apply { this.ratio = ratio }
        fun setScaleMode(scaleMode: Int) = apply { this.scaleMode = scaleMode }
        fun setVideoQuality(videoQuality: Int) = apply { this.videoQuality = videoQuality }
        fun setFrameRate(frameRate: Int) = apply { this.frameRate = frameRate }
        fun setGop(gop: Int) = apply { this.gop = gop }
        fun addMediaInfo(mediaInfo: MediaInfo) = apply { mediaInfos.add(mediaInfo) }
        fun build() = AlivcEditInputParam(this)
    }
}
