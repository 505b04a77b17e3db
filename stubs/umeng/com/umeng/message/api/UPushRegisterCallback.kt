// Stand-in for Umeng push (newer register result callback, the type PushAgent.register takes): no registry serves it.
package com.umeng.message.api

interface UPushRegisterCallback {
    fun onSuccess(deviceToken: String)
    fun onFailure(errCode: String, errDesc: String)
}
