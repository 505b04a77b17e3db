// Stand-in for the Aliyun OSS SDK (failure answered by the storage service): no registry serves it here.
package com.alibaba.sdk.android.oss

class ServiceException(val statusCode: Int, message: String?) : Exception(message)
