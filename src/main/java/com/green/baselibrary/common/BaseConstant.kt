/*
 * Holds fixed keys and picks server base addresses from the environment value stored in AppSp.
 */
package com.green.baselibrary.common

import com.green.baselibrary.utils.AppSp
import com.green.baselibrary.utils.toInt

class BaseConstant {
    companion object {
        private const val SERVER_ADDRESS = "https://api.server.example/"
        private const val SERVER_TEST_ADDRESS = "http://api.test.server.example/"
        private const val SERVER_ORDER_ADDRESS = "http://order.server.example/"
        private const val SERVER_ORDER_TEST_ADDRESS = "https://www.server.example/h5/"
        const val KEY_REFER = "ly_refer"
        const val WE_CHAT_APP_ID = "WECHAT_APP_ID_PLACEHOLDER"
        const val SCHEME = "demoapp://"

        /**
         * Evaluated on every read: an envUrl that converts to 1 selects the test address, and any
         * other value selects the production one.
         */
        val baseUrl: String
            get() {
                return if (AppSp.envUrl.toInt() == 1) {
                    SERVER_TEST_ADDRESS
                } else {
                    SERVER_ADDRESS
                }
            }

        /**
         * Uses the same switch as baseUrl, choosing between the two order addresses instead.
         */
        val orderUrl: String
            get() {
                return if (AppSp.envUrl.toInt() == 1) {
                    SERVER_ORDER_TEST_ADDRESS
                } else {
                    SERVER_ORDER_ADDRESS
                }
            }


    }
}
