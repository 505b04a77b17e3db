/*
 * Retrofit interface for app-wide configuration and account endpoints. Each call returns an RxJava
 * Observable of BaseResp, which AppService subscribes to through execute2; POST calls send
 * form-encoded field maps. The one exception is downloadFileUrl, which returns a plain Call of the
 * raw body, marked @Streaming so Retrofit does not buffer the whole file in memory.
 */
package com.zaldanix.com.lvye.data.api

import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.AppLoadInfo
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.CitiesEntity
import com.green.baselibrary.data.protocol.OOSResourceInfo
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UpgradeInfo

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

//参数配置api
interface ConfigApi {
    @GET("system/appinfo")
    fun getAppInfo(): Observable<BaseResp<AppInfo>>

    @GET("system/loading")
    fun getAppLoading(): Observable<BaseResp<MutableList<AppLoadInfo>>>

    /**
     * Supplies hot cities and grouped city strings, which handleActionConfig flattens into a
     * CitiesGroup.
     */
    @GET("aa/area/list")
    fun getCityList(): Observable<BaseResp<CitiesEntity>>

    /**
     * Result saved under key_update_version by handleActionConfig.
     */
    @GET("system/upversion")
    fun getUpgrade(): Observable<BaseResp<UpgradeInfo>>

    /**
     * Returns the zip URL that handleDownloadOOS passes to the OkGo download.
     */
    @GET("system/photozip")
    fun getOOSResource(): Observable<BaseResp<OOSResourceInfo>>

    /**
     * Result saved via saveTabsInfo, followed by notifyTabsUpdate when logged in.
     */
    @GET("types/list")
    fun getTabs(): Observable<BaseResp<MutableList<TabInfo>>>

    @GET("users/login/logout")
    fun getLogout(): Observable<BaseResp<StatusResp>>

    /**
     * handlePushInfo fills token, uuid, platform, source, app and device.
     */
    @FormUrlEncoded
    @POST("users/infos/pushs")
    fun pusToken(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //aa取消
    @FormUrlEncoded
    @POST("aa/cancel")
    fun cancelAA(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //aa报名
    @FormUrlEncoded
    @POST("aa/order/add")
    fun signAA(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //aa取消
    @FormUrlEncoded
    @POST("aa/order/cancel")
    fun signAACancel(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>>

    //下载地址通过@Url整体传入
    @Streaming
    @GET
    fun downloadFileUrl(@Url fileUrl: String): Call<ResponseBody>
}
