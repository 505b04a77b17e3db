/*
 * Fetches an upload token by asking RetrofitFactory.instance for an UploadApi and returning its
 * Observable unchanged; the class keeps no state.
 */
package com.green.usercenter.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.usercenter.data.api.UploadApi
import com.green.usercenter.data.protocol.TokenResp

import io.reactivex.Observable

import javax.inject.Inject

class UploadRepository @Inject constructor() {

    /**
     * 获取上传图片的Token
     */
    fun getUploadToken(): Observable<BaseResp<TokenResp>> {
        return RetrofitFactory.instance.create(UploadApi::class.java).getUploadToken()
    }
}
