// Stand-in for the short-video demo's QupaiHttpFinal (builds the shared OkHttp client): no registry serves it.
package com.aliyun.common.httpfinal

import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class QupaiHttpFinal private constructor() {
    /** The client made by initOkHttpFinal, or null before it runs. */
    internal var client: OkHttpClient? = null
        private set

    fun initOkHttpFinal() {
        client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
    }

    companion object {
        private val instance = QupaiHttpFinal()

        @JvmStatic
        fun getInstance(): QupaiHttpFinal = instance
    }
}
