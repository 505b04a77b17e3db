package com.zaldanix.com.lvye.wxapi

import android.content.Context
import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.ext.convert
import com.green.baselibrary.ext.execute2
import com.green.baselibrary.rx.BaseObserver2
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zaldanix.com.lvye.data.api.PayApi
import com.zaldanix.com.lvye.data.protocol.OrderInfo

/**
 * WeChat pay of an order, for the web page and the Flutter pages: the server makes the WeChat order, WeChat
 * pays it and answers in WXPayEntryActivity, which hands the code to UserCenter.notifyOrderPay.
 */
object WeChatPay {

    /** Asks the server for the WeChat order of [orderId] and hands it to WeChat; [onEnd] runs as the request ends. */
    fun requestOrderInfo(context: Context, orderId: String?, onEnd: () -> Unit = {}) {
        execute2(
            RetrofitFactory.instance.create(PayApi::class.java).getOrderInfo(
                mutableMapOf("order_id" to (orderId ?: ""))
            ).convert(),
            object : BaseObserver2<OrderInfo>() {
                override fun onNext(order: OrderInfo) {
                    onEnd()
                    pay(context, order)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    onEnd()
                }
            }
        )
    }

    /** Sends the order to WeChat as a PayReq. */
    fun pay(context: Context, order: OrderInfo) {
        WXAPIFactory.createWXAPI(context, order.appid).sendReq(PayReq().apply {
            appId = order.appid
            partnerId = order.mch_id
            prepayId = order.prepay_id
            packageValue = order.`package`
            nonceStr = order.nonce_str
            timeStamp = order.timestamp
            sign = order.sign
        })
    }
}
