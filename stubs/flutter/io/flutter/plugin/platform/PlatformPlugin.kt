// Stand-in for Flutter (PlatformPlugin answers Dart's clipboard calls with the activity's clipboard): no registry serves it.
package io.flutter.plugin.platform

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import io.flutter.embedding.engine.systemchannels.PlatformChannel

class PlatformPlugin(private val activity: Activity, platformChannel: PlatformChannel) {

    private val handler = object : PlatformChannel.PlatformMessageHandler {
        private val clipboard get() = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // Ignores format, while Flutter's PlatformPlugin returns text only for a null or
        // plain-text format.
        override fun getClipboardData(format: String?): CharSequence? =
            clipboard.primaryClip?.takeIf { it.itemCount > 0 }?.getItemAt(0)?.coerceToText(activity)

        override fun setClipboardData(text: String) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text))
        }
    }

    init {
        platformChannel.setPlatformMessageHandler(handler)
    }
}
