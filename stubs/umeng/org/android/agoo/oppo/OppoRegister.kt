// Stand-in for Umeng OPPO push channel (registering does nothing but return; no vendor service is reached): no registry serves it.
package org.android.agoo.oppo

import android.content.Context

object OppoRegister {
    @JvmStatic
    fun register(context: Context, appId: String?, appKey: String?) {
    }
}
