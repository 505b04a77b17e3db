// Stand-in for Umeng share WeChat callback screen (no WeChat reply ever comes, so it closes at once): no registry serves it.
package com.umeng.socialize.weixin.view

import android.app.Activity
import android.os.Bundle

open class WXCallbackActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }
}
