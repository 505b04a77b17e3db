/*
 * Retrofit converter factory that hands Gson's adapter for each response type to
 * CustomizeGsonResponseBodyConverter; it supplies no request body conversion.
 */
package com.green.baselibrary.data.net

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class CustomizeGsonConverterFactory private constructor(gson: Gson?) : Converter.Factory() {

    private val gson: Gson

    /**
     * A null Gson is rejected with a Throwable during construction, so gson is never null
     * afterwards.
     */
    init {
        if (gson == null) throw Throwable("gson == null")
        this.gson = gson
    }

    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation?>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        val adapter = gson.getAdapter(TypeToken.get(type)) as TypeAdapter<*>
        return CustomizeGsonResponseBodyConverter(adapter)
    }

    companion object {

        /**
         * With no argument a default Gson is used, and JvmOverloads gives Java callers that
         * no-argument form too.
         */
        @JvmOverloads
        fun create(gson: Gson? = Gson()): CustomizeGsonConverterFactory {
            return CustomizeGsonConverterFactory(gson)
        }

    }
}
