package com.zaldanix.com.lvye.wxapi

import android.app.Activity
import android.os.Bundle
import com.green.baselibrary.manager.UserCenter

/**
 * WeChat opens this entry with the pay result in its intent (BaseResp errCode: 0 paid, -1 failed,
 * -2 cancelled); the pages waiting on UserCenter.notifyOrderPay get the code.
 */
class WXPayEntryActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCenter.notifyOrderPay(intent.getIntExtra("_wxapi_baseresp_errcode", -1))
        finish()
    }
}
