package com.zaldanix.com.lvye.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

//评论评论api
interface CommentApi {
    //提交笔记评论
    @FormUrlEncoded
    @POST("comments/add")
    fun addNoteComment(@FieldMap fields: Map<String, String>): io.reactivex.Observable<BaseResp<NotesResp>>

    //删除笔记评论
    @FormUrlEncoded
    @POST(value = "comments/del")
    fun delNoteComment(@FieldMap fields: Map<String, String>): io.reactivex.Observable<BaseResp<String>>

    //获取笔记评论详情
    @FormUrlEncoded
    @POST(value = "comments/list")
    fun getNoteComment(@FieldMap fields: Map<String, String>): io.reactivex.Observable<BaseResp<List<NotesResp>>>
}
