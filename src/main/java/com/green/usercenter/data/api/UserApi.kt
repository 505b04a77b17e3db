package com.green.usercenter.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.usercenter.data.protocol.LoginReq

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

//用户中心api
interface UserApi {

    //登录
    @POST("users/login")
    fun login(@Body req: LoginReq): Observable<BaseResp<String>>

    //社交账号登录
    @FormUrlEncoded
    @POST("users/login/social")
    fun socialLogin(@FieldMap fields: Map<String, String>): Observable<BaseResp<UserInfo>>

    //绑定微信
    @FormUrlEncoded
    @POST("users/bind/wechat")
    fun bindWeChat(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //修改个人信息
    @FormUrlEncoded
    @POST("users/infos/edit")
    fun editUser(@FieldMap fields: Map<String, String>): Observable<BaseResp<UserInfo>>

    //当前用户信息
    @GET("users/infos")
    fun getUserInfo(): Observable<BaseResp<UserInfo>>

    //用户信息
    @GET("users/infos")
    fun getUserInfo(@QueryMap fields: Map<String, String>): Observable<BaseResp<UserInfo>>

    //删除笔记
    @FormUrlEncoded
    @POST("notes/del")
    fun delNote(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //删除aa
    @FormUrlEncoded
    @POST("aa/del")
    fun delAA(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //重置小红点
    @FormUrlEncoded
    @POST("users/redpoint/reset")
    fun resetRedPoint(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>
}
