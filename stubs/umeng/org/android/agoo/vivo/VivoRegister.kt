// Stand-in for Umeng vivo push channel (registering does nothing but return; no vendor service is reached): no registry serves it.
package org.android.agoo.vivo

import android.content.Context

object VivoRegister {
    @JvmStatic
    fun register(context: Context) {
    }
}
