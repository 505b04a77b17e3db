/*
 * Retrofit endpoints that submit a note, create an AA entry or modify one. Each posts form fields
 * and returns BaseResp of NotesResp.
 */
package com.zaldanix.com.lvye.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CreateNoteApi {
    //提交笔记
    @FormUrlEncoded
    @POST("notes/add")
    fun createNote(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<BaseResp<NotesResp>>

    //提交Dailing
    @FormUrlEncoded
    @POST("aa/add")
    fun createAA(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<BaseResp<NotesResp>>

    //修改Dailing
    @FormUrlEncoded
    @POST("aa/modify")
    fun updateAA(@FieldMap fields: Map<String, @JvmSuppressWildcards Any>): io.reactivex.Observable<BaseResp<NotesResp>>
}
