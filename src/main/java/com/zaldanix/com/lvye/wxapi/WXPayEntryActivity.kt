package com.zaldanix.com.lvye.wxapi

import android.app.Activity

class WXPayEntryActivity : Activity()
