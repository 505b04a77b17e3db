// Stand-in for OkGo (a GET request run with OkHttp): no registry serves it.
package com.lzy.okgo.request

import android.os.Handler
import android.os.Looper
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.Callback
import com.lzy.okgo.model.Response
import okhttp3.Call
import okhttp3.Request
import java.io.IOException

class GetRequest<T>(private val url: String?) {
    private var tag: Any? = null

    fun tag(tag: Any?): GetRequest<T> = apply { this.tag = tag }

    /** Runs the request on OkHttp's dispatcher; every callback arrives on the main thread. */
    fun execute(callback: Callback<T>) {
        // No start callback runs before the request is sent, unlike OkGo, whose callbacks get
        // onStart first.
        val main = Handler(Looper.getMainLooper())
        val request = try {
            Request.Builder().url(requireNotNull(url) { "no url" }).tag(tag).build()
        } catch (e: IllegalArgumentException) {
            main.post { callback.onError(Response.error(e, -1)); callback.onFinish() }
            return
        }
        OkGo.client.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call, e: IOException) {
                main.post { callback.onError(Response.error(e, -1)); callback.onFinish() }
            }

            override fun onResponse(call: Call, response: okhttp3.Response) {
                val code = response.code()
                val result: Response<T> = try {
                    if (!response.isSuccessful) throw IOException("HTTP $code")
                    Response.success(callback.convertResponse(response) { p -> main.post { callback.downloadProgress(p) } }, code)
                } catch (e: Throwable) {
                    Response.error(e, code)
                } finally {
                    response.close()
                }
                main.post {
                    if (result.isSuccessful()) callback.onSuccess(result) else callback.onError(result)
                    callback.onFinish()
                }
            }
        })
    }
}
