// Stand-in for the Aliyun OSS SDK (upload of a local file to bucket/key): no registry serves it here.
package com.alibaba.sdk.android.oss.model

import com.alibaba.sdk.android.oss.callback.OSSProgressCallback

class PutObjectRequest(val bucketName: String, val objectKey: String, val uploadFilePath: String) {
    var progressCallback: OSSProgressCallback<PutObjectRequest>? = null
}
