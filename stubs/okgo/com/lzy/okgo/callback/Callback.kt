// Stand-in for OkGo (request callbacks, called on the main thread): no registry serves it.
package com.lzy.okgo.callback

import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response

interface Callback<T> {
    /** Turns the raw OkHttp response into the body; runs on the worker thread. */
    @Throws(Throwable::class)
    fun convertResponse(response: okhttp3.Response, progress: (Progress) -> Unit): T

    fun onSuccess(response: Response<T>?)
    fun onError(response: Response<T>?)
    fun downloadProgress(progress: Progress?)
    fun onFinish()
}
