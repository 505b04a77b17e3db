// Stand-in for Tencent XG push (a notification that was shown): no registry serves it.
package com.tencent.android.tpush

class XGPushShowedResult(val msgId: Long, val title: String?, val content: String?, val customContent: String?) {
    override fun toString(): String =
        "XGPushShowedResult(msgId=$msgId, title=$title, content=$content, customContent=$customContent)"
}
