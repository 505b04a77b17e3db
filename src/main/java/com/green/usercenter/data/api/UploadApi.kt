package com.green.usercenter.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.usercenter.data.protocol.TokenResp

import io.reactivex.Observable

import retrofit2.http.GET

//上传api
interface UploadApi {

    //获取上传图片的Token
    @GET("upload/token")
    fun getUploadToken(): Observable<BaseResp<TokenResp>>
}
