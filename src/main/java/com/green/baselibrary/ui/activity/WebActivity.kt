package com.green.baselibrary.ui.activity

/**
 * The web page screen (extras key_url, share_icon) is the app's BaseJSWebActivity.
 */
typealias WebActivity = com.zaldanix.com.lvye.ui.BaseJSWebActivity
