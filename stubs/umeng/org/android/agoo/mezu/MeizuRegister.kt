// Stand-in for Umeng Meizu push channel (registering does nothing but return; no vendor service is reached): no registry serves it.
package org.android.agoo.mezu

import android.content.Context

object MeizuRegister {
    @JvmStatic
    fun register(context: Context, appId: String?, appKey: String?) {
    }
}
