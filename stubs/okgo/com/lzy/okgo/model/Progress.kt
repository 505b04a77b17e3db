// Stand-in for OkGo (download progress snapshot): no registry serves it.
package com.lzy.okgo.model

class Progress {
    var url: String? = null
    var filePath: String? = null
    /** Bytes expected, or -1 when the server sends no length. */
    var totalSize: Long = -1
    var currentSize: Long = 0
}
