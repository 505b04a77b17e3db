/*
 * Retrofit endpoints for WeChat payment: one form POST asks the unified-order endpoint for an
 * OrderInfo, and the other fetches the payment result as a string.
 */
package com.zaldanix.com.lvye.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.zaldanix.com.lvye.data.protocol.OrderInfo

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface PayApi{
    //微信支付统一下单
    @FormUrlEncoded
    @POST("orders/weixinpay/unifiedorder")
    fun getOrderInfo(@FieldMap fields: Map<String, String>): Observable<BaseResp<OrderInfo>>

    @FormUrlEncoded
    @POST("orders/pay/result")
    fun getOrderPayResult(@FieldMap fields: Map<String, String>): Observable<BaseResp<String>>
}
