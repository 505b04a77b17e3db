/*
 * String status codes for a product, kept in a companion object so they read as ProductStatus.X.
 */
package com.green.baselibrary.data.protocol

class ProductStatus {
    companion object {
        /**
         * Codes are strings, so compare with string equality; no "7" code is defined.
         */
        const val REPLYING = "1"
        /** 已拼团 **/
        const val HAS_JOIN = "2"
        /** 已取消 **/
        const val CANCEL = "3"
        /** 拼团满员 **/
        const val JOIN_FULL = "4"
        /** 已过期 **/
        const val END = "5"
        /** 已售罄 **/
        const val SOLD_OUT = "6"
        /** 拼团成功 **/
        const val JOIN_SUCCESS = "8"
    }
}
