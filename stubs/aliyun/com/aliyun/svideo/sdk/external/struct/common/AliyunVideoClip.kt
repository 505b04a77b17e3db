// Stand-in for the short-video SDK's AliyunVideoClip (a video file and the time span used from it): no registry serves it.
package com.aliyun.svideo.sdk.external.struct.common

class AliyunVideoClip private constructor(val source: String?, val startTime: Long, val endTime: Long) {

    class Builder {
        private var source: String? = null
        private var startTime = 0L
        private var endTime = 0L

        fun source(source: String?) = apply { this.source = source }
        fun startTime(startTime: Long) = apply { this.startTime = startTime }
        fun endTime(endTime: Long) = apply { this.endTime = endTime }
        fun build() = AliyunVideoClip(source, startTime, endTime)
    }
}
