/*
 * Retrofit endpoints for listing, adding and deleting comments. Each one posts its field map
 * form-encoded and returns an RxJava Observable of the server's BaseResp wrapper.
 */
package com.zaldanix.comment.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface CommentApi {

    /** 评论列表 */
    @FormUrlEncoded
    @POST("comments/list")
    fun getNoteComment(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>


    /** 新增评论 */
    @FormUrlEncoded
    @POST("comments/add")
    fun addNoteComment(@FieldMap fields: Map<String, String>): Observable<BaseResp<NotesResp>>


    /** 删除评论 */
    @FormUrlEncoded
    @POST("comments/del")
    fun delNoteComment(@FieldMap fields: Map<String, String>): Observable<BaseResp<String>>

}
