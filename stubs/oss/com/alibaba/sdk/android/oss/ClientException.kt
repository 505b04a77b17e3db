// Stand-in for the Aliyun OSS SDK (local failure of a request): no registry serves it here.
package com.alibaba.sdk.android.oss

class ClientException(message: String?, cause: Throwable? = null) : Exception(message, cause)
