/*
 * Reports push results: onSuccess gets a payload and flag, onFail gets a payload, code and
 * message.
 */
package com.zaldanix.pushsdk

interface PushCallBack {
    fun onSuccess(data: Any?, flag: Int)

    fun onFail(data: Any?, errCode: Int, msg: String?)
}
