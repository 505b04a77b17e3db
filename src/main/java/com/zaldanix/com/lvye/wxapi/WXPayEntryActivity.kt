package com.zaldanix.com.lvye.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.manager.UserCenter
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * WeChat opens this entry with its answer to a WeChatPay request; the WeChat SDK reads it (BaseResp errCode:
 * 0 paid, -1 failed, -2 cancelled) and the pages waiting on UserCenter.notifyOrderPay get the code.
 */
class WXPayEntryActivity : Activity(), IWXAPIEventHandler {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        handleIntent(intent)
    }

    /** An intent that is not WeChat's answer closes the entry. */
    private fun handleIntent(intent: Intent) {
        if (!WXAPIFactory.createWXAPI(this, BaseConstant.WE_CHAT_APP_ID).handleIntent(intent, this)) finish()
    }

    override fun onReq(req: BaseReq) {
    }

    override fun onResp(resp: BaseResp) {
        UserCenter.notifyOrderPay(resp.errCode)
        finish()
    }
}
