// Stand-in for the Aliyun OSS SDK (answer to an upload): no registry serves it here.
package com.alibaba.sdk.android.oss.model

class PutObjectResult(val requestId: String?, val statusCode: Int, val eTag: String?)
