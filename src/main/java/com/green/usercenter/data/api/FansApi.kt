package com.green.usercenter.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

//关注，粉丝，点赞，收藏api
interface FansApi {

    //添加关注
    @FormUrlEncoded
    @POST("follows/add")
    fun addFollow(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //取消关注
    @FormUrlEncoded
    @POST("follows/del")
    fun delFollow(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //关注列表
    @GET("follows/list")
    fun followList(@Query("uid") uid: String, @Query("id") id: String): Observable<BaseResp<List<UserInfo>>>

    //粉丝列表
    @GET("follows/fans")
    fun fansList(@Query("uid") uid: String, @Query("id") id: String): Observable<BaseResp<List<UserInfo>>>

    //收藏列表
    @GET("collects/list")
    fun collectList(@QueryMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    //收藏
    @FormUrlEncoded
    @POST("collects/add")
    fun collect(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //取消收藏
    @FormUrlEncoded
    @POST("collects/del")
    fun delCollect(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //评论点赞
    @FormUrlEncoded
    @POST("agrees/comments/add")
    fun agreeForComment(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //取消评论点赞
    @FormUrlEncoded
    @POST("agrees/comments/del")
    fun agreeDelForComment(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //文章点赞
    @FormUrlEncoded
    @POST("agrees/add")
    fun agreeForArticle(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //取消文章点赞
    @FormUrlEncoded
    @POST("agrees/del")
    fun agreeDelForArticle(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>
}
