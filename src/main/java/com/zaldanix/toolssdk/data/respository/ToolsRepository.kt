/*
 * Forwards report and feedback field maps to ToolsApi. Each call asks RetrofitFactory.instance to
 * create the API service again, then returns the BaseResp Observable unchanged to the service
 * layer.
 */
package com.zaldanix.toolssdk.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.zaldanix.toolssdk.data.api.ToolsApi

import io.reactivex.Observable

import javax.inject.Inject

class ToolsRepository @Inject constructor(){

    /**
     * 举报
     */
    fun doReport(fields: Map<String, String>): Observable<BaseResp<String>> = RetrofitFactory.instance.create(ToolsApi::class.java).doReport(fields)

    /**
     * 反馈
     */
    fun doFeedBack(fields: Map<String, String>): Observable<BaseResp<String>> = RetrofitFactory.instance.create(ToolsApi::class.java).doFeedBack(fields)

}
