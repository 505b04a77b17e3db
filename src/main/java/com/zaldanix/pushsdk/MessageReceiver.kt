/*
 * Handles callbacks from the Tencent XG push receiver by writing them to the log under the "TPush"
 * tag. None of the callbacks does anything but log, and onRegisterResult does not even log. For
 * tag set, tag delete and unregister results, a second message reports success when errorCode is 0
 * and failure with the code otherwise.
 */
package com.zaldanix.pushsdk

import android.content.Context
import android.util.Log
import com.tencent.android.tpush.XGPushBaseReceiver
import com.tencent.android.tpush.XGPushClickedResult
import com.tencent.android.tpush.XGPushRegisterResult
import com.tencent.android.tpush.XGPushShowedResult
import com.tencent.android.tpush.XGPushTextMessage

class MessageReceiver : XGPushBaseReceiver() {

    override fun onTextMessage(context: Context?, message: XGPushTextMessage) {
        Log.d("TPush", "onTextMessage $message")
    }

    override fun onNotifactionClickedResult(context: Context?, message: XGPushClickedResult?) {
        Log.d("TPush", "onNotifactionClickedResult $message")
    }

    override fun onNotifactionShowedResult(context: Context?, message: XGPushShowedResult?) {
        Log.d("TPush", "onNotifactionShowedResult")
    }

    override fun onSetTagResult(context: Context?, errorCode: Int, tagName: String?) {
        Log.d("TPush", "onSetTagResult $errorCode")
        // A null context skips only the second message; the errorCode has already been logged.
        if (context == null) {
            return
        }
        // Example: errorCode 0 for tag vip logs "\"vip\"设置成功". A nonzero code such as 2 is
        // appended after 错误码.
        val text = if (errorCode == 0) {
            "\"$tagName\"设置成功"
        } else {
            "\"$tagName\"设置失败,错误码：$errorCode"
        }
        Log.d("TPush", text)
    }

    /**
     * The registration result and its errorCode are ignored entirely.
     */
    override fun onRegisterResult(context: Context?, errorCode: Int, message: XGPushRegisterResult?) {
    }

    override fun onUnregisterResult(context: Context?, errorCode: Int) {
        Log.d("TPush", "onUnregisterResult $errorCode")
        if (context == null) {
            return
        }
        val text = if (errorCode == 0) {
            "反注册成功"
        } else {
            "反注册失败$errorCode"
        }
        Log.d("TPush", text)
    }

    override fun onDeleteTagResult(context: Context?, errorCode: Int, tagName: String?) {
        Log.d("TPush", "onDeleteTagResult $errorCode")
        if (context == null) {
            return
        }
        var text = if (errorCode == 0) {
            "\"$tagName\"删除成功"
        } else {
            "\"$tagName\"删除失败,错误码：$errorCode"
        }
        Log.d("TPush", text)
    }
}
