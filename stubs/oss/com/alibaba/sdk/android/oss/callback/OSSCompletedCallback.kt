// Stand-in for the Aliyun OSS SDK (end of an asynchronous request): no registry serves it here.
package com.alibaba.sdk.android.oss.callback

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException

interface OSSCompletedCallback<Request, Result> {
    fun onSuccess(request: Request, result: Result)
    fun onFailure(request: Request, clientException: ClientException?, serviceException: ServiceException?)
}
