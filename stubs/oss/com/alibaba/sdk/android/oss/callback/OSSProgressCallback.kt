// Stand-in for the Aliyun OSS SDK (upload progress): no registry serves it here.
package com.alibaba.sdk.android.oss.callback

fun interface OSSProgressCallback<T> {
    fun onProgress(request: T, currentSize: Long, totalSize: Long)
}
