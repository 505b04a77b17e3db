/*
 * Declares two form-encoded POST endpoints, feedback and report, for Retrofit. Each sends its map
 * as form fields and yields an Observable of a string-typed BaseResp.
 */
package com.zaldanix.toolssdk.data.api

import com.green.baselibrary.data.protocol.BaseResp

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ToolsApi {

    //建议和反馈
    @FormUrlEncoded
    @POST("comments/faq")
    fun doFeedBack(@FieldMap fields: Map<String, String>): Observable<BaseResp<String>>

    //举报
    @FormUrlEncoded
    @POST("comments/report")
    fun doReport(@FieldMap fields: Map<String, String>): Observable<BaseResp<String>>
}
