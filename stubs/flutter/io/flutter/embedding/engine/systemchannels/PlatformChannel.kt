// Stand-in for Flutter (the "flutter/platform" channel: Dart's clipboard calls go to the PlatformMessageHandler held in the field platformMessageHandler): no registry serves it.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class PlatformChannel(messenger: BinaryMessenger) {

    interface PlatformMessageHandler {
        fun getClipboardData(format: String?): CharSequence?
        fun setClipboardData(text: String)
    }

    private var platformMessageHandler: PlatformMessageHandler? = null

    init {
        MethodChannel(messenger, "flutter/platform").setMethodCallHandler { call, result ->
            val handler = platformMessageHandler
            // Only the two clipboard methods get an answer here, and every other method gets
            // notImplemented; Flutter's own PlatformChannel also serves haptic, system chrome and
            // navigation calls.
            when {
                handler == null -> result.notImplemented()
                call.method == "Clipboard.getData" -> {
                    val text = handler.getClipboardData(call.arguments as String?)
                    result.success(text?.let { mapOf("text" to it.toString()) })
                }
                call.method == "Clipboard.setData" -> {
                    handler.setClipboardData(((call.arguments as? Map<*, *>)?.get("text") as? String) ?: "")
                    result.success(null)
                }
                else -> result.notImplemented()
            }
        }
    }

    fun setPlatformMessageHandler(handler: PlatformMessageHandler?) {
        platformMessageHandler = handler
    }
}
