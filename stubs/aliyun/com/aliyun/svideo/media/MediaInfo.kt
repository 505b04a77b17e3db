// Stand-in for the short-video demo's MediaInfo (one picked media file): no registry serves it.
package com.aliyun.svideo.media

import java.io.Serializable

class MediaInfo : Serializable {
    var filePath: String? = null
    var startTime: Long = 0
    var mimeType: String = ""
    var duration: Long = 0
}
