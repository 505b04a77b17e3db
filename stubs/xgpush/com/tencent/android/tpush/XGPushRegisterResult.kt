// Stand-in for Tencent XG push (the outcome of a registration: the device token): no registry serves it.
package com.tencent.android.tpush

class XGPushRegisterResult(val token: String?) {
    override fun toString(): String = "XGPushRegisterResult(token=$token)"
}
