/*
 * Builds one shared Retrofit instance on OkHttp, with an interceptor that adds common parameters
 * and headers, debug-only body logging, a disk cache and the custom Gson converter. The base URL
 * is read from BaseConstant.baseUrl once, when the lazy singleton is constructed, so a later
 * environment change does not affect it. Services are obtained through create.
 */
package com.green.baselibrary.data.net

import android.content.pm.ApplicationInfo
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.ext.Otherwise
import com.green.baselibrary.ext.WithData
import com.green.baselibrary.ext.ensureDir
import com.green.baselibrary.utils.getHeader
import com.green.baselibrary.utils.getParams
import okhttp3.Cache
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class RetrofitFactory private constructor() {

    /**
     * Resolved lazily to a webServiceApi folder in the app cache directory when initClient builds
     * the cache.
     */
    private val cacheFile: File by lazy {
        val file = File(AppContext.cacheDir, "webServiceApi")
        file.ensureDir()
        file
    }

    // 为GET的查询参数和POST的表单追加公共参数,并添加公共请求头
    private val interceptor = Interceptor { chain ->
        val request = chain.request()
        var builder: Request.Builder? = request.newBuilder()
        if (request.method() == "GET") {
            val urlBuilder = request.url().newBuilder()
            // addQueryParameter appends, so a key already present in the URL ends up in it twice.
            getParams().entries.forEach {
                urlBuilder.addQueryParameter(
                    it.key, it.value
                )
            }

            val url = urlBuilder.build()
            // With a built URL the Otherwise branch puts it into a fresh builder; otherwise the
            // WithData branch carries an unmodified builder.
            val ext = if (url == null) WithData(request.newBuilder()) else Otherwise
            when (ext) {
                is Otherwise -> {
                    builder = request.newBuilder().url(url)
                }

                is WithData<*> -> {
                    builder = ext.data as Request.Builder?
                }
            }
        } else if (request.method() == "POST") {
            val body = request.body()
            // Only form-encoded POSTs get the common fields; other bodies pass through with just
            // the headers added.
            if (body is FormBody) {
                val formBuilder = FormBody.Builder()
                body.let {
                    // Existing fields are copied before the common ones, so a duplicate name is
                    // sent twice rather than replaced.
                    for (i in 0 until it.size()) {
                        formBuilder.add(it.name(i), it.value(i))
                    }
                }
                getParams().entries.forEach {
                    formBuilder.add(
                        it.key, it.value
                    )
                }

                val body = formBuilder.build()
                val ext = if (body == null) WithData(request.newBuilder()) else Otherwise
                when (ext) {
                    is Otherwise -> {
                        builder = request.newBuilder().post(body)
                    }

                    is WithData<*> -> {
                        builder = ext.data as Request.Builder?
                    }
                }
            }
        }

        // Runs for every method, and addHeader appends instead of replacing a header the request
        // already has.
        getHeader().entries.forEach {
            builder?.addHeader(it.key, it.value)
        }

        chain.proceed(builder?.build()!!)
    }

    private fun initClient(): OkHttpClient {
        // The parameter interceptor runs before the logger, so logged requests include the added
        // fields. Connect and read timeouts are 20 seconds each, and the cache is capped at
        // 1024*1024*1024 bytes, which is 1 GiB.
        val client =
            OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(initLogInterceptor())
                .connectTimeout(20, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS)
                .cache(Cache(cacheFile, 1024L * 1024 * 1024))
                .build()
        return client
    }

    /**
     * Initialised during construction after interceptor; declaring it above interceptor would pass
     * a still-null interceptor to OkHttp.
     */
    private val retrofit = Retrofit.Builder().baseUrl(BaseConstant.baseUrl)
        .addConverterFactory(CustomizeGsonConverterFactory.create())
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).client(initClient()).build()

    private fun initLogInterceptor(): Interceptor {
        // A running app with FLAG_DEBUGGABLE set logs full bodies; otherwise nothing is logged.
        val debuggable = AppContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        return HttpLoggingInterceptor().apply {
            level = if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }
    }

    /**
     * Each call builds a new Retrofit proxy for the interface over the same shared client.
     */
    fun <T> create(service: Class<T>): T {
        val t = retrofit.create(service)
        return t
    }

    companion object {
        /**
         * The first access also reads AppContext, so it must come after the Application has set
         * INSTANCE.
         */
        val instance: RetrofitFactory by lazy {
            RetrofitFactory()
        }
    }
}
