/*
 * Adds nothing of its own; all its behaviour comes from the imported callback activity base class.
 */
package com.zaldanix.com.lvye.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
