// Stand-in for Umeng Xiaomi push channel (registering does nothing but return; no vendor service is reached): no registry serves it.
package org.android.agoo.xiaomi

import android.content.Context

object MiPushRegistar {
    @JvmStatic
    fun register(context: Context, appId: String?, appKey: String?) {
    }
}
