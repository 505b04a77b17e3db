package com.green.baselibrary.data.net

import com.google.gson.TypeAdapter
import com.green.baselibrary.utils.isEmpty
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import java.io.IOException

class CustomizeGsonResponseBodyConverter<T>(private val adapter: TypeAdapter<T>) :
    Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(value: ResponseBody): T? {
        return try {
            //data字段为空、"[]"或"{}"时置为null再解析
            val json = JSONObject(value.string())
            // A missing data key reads as an empty string; a body that is not a JSON object
            // throws JSONException, which sends it to the fallback.
            val data = json.optString("data")
            // org.json's put with null removes the key, so {"code":0,"data":[]} reaches Gson as
            // {"code":0}.
            if (data.isEmpty() || data == "[]" || data == "{}") json.put("data", null)
            value.use { value ->
                adapter.fromJson(json.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            value.use {
                //JSON解析失败时按空字符串解析
                adapter.fromJson("")
            }
        }
    }
}
