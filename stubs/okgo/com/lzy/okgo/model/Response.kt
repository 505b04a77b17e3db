// Stand-in for OkGo (result of a request: body or error): no registry serves it.
package com.lzy.okgo.model

class Response<T> internal constructor(private val body: T?, private val exception: Throwable?, val code: Int) {
    fun body(): T? = body
    fun getException(): Throwable? = exception
    fun code(): Int = code
    fun isSuccessful(): Boolean = exception == null

    companion object {
        @JvmStatic
        fun <T> success(body: T, code: Int): Response<T> = Response(body, null, code)

        @JvmStatic
        fun <T> error(exception: Throwable, code: Int): Response<T> = Response(null, exception, code)
    }
}
