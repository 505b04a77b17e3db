// Stand-in for Tencent XG push (a notification the user tapped): no registry serves it.
package com.tencent.android.tpush

class XGPushClickedResult(val msgId: Long, val title: String?, val content: String?, val customContent: String?) {
    override fun toString(): String =
        "XGPushClickedResult(msgId=$msgId, title=$title, content=$content, customContent=$customContent)"
}
