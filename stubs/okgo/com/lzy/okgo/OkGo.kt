// Stand-in for OkGo (request entry point over one shared OkHttp client): no registry serves it.
package com.lzy.okgo

import com.lzy.okgo.request.GetRequest
import okhttp3.OkHttpClient

object OkGo {
    internal val client: OkHttpClient by lazy { OkHttpClient() }

    @JvmStatic
    fun <T> get(url: String?): GetRequest<T> = GetRequest(url)

}
