// Stand-in for Walle (channel read from the APK signing block): no registry serves it.
package com.meituan.android.walle

import android.content.Context

object WalleChannelReader {
    /** An unsigned build carries no channel block, so there is no channel to report. */
    @JvmStatic
    fun getChannel(context: Context): String? = null
}
