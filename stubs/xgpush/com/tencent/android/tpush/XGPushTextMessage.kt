// Stand-in for Tencent XG push (a pass-through text message): no registry serves it.
package com.tencent.android.tpush

class XGPushTextMessage(val title: String?, val content: String?, val customContent: String?) {
    override fun toString(): String = "XGPushTextMessage(title=$title, content=$content, customContent=$customContent)"
}
