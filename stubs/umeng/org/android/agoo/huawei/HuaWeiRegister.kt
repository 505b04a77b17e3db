// Stand-in for Umeng Huawei push channel (registering does nothing but return; no vendor service is reached): no registry serves it.
package org.android.agoo.huawei

import android.content.Context

object HuaWeiRegister {
    @JvmStatic
    fun register(context: Context) {
    }
}
