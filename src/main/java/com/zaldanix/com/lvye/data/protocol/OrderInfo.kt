package com.zaldanix.com.lvye.data.protocol

/**
 * Only appid and return_msg are non-null. `package` is backtick-escaped because it is a Kotlin
 * keyword.
 */
data class OrderInfo(val appid: String,
                     val mch_id: String?,
                     val nonce_str: String?,
                     val `package`: String?,
                     val prepay_id: String?,
                     val result_code: String?,
                     val return_code: String?,
                     val return_msg: String,
                     val sign: String?,
                     val timestamp: String?,
                     val trade_type: String?)

                 /**
                  * order_id and order_type are top-level, not members of OrderInfo: they hold the order
                  * being paid and the page that started the pay (h5, flutter, flutter2), which the
                  * pay result is routed by.
                  */
                 var order_id :String?=null
                 var order_type :String?=null
