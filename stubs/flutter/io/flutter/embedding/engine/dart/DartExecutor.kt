// Stand-in for Flutter (DartExecutor: no Dart runs; it is the engine's messenger, keeping app handlers by channel name and passing app messages to a Dart listener a test may set): no registry serves it.
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor : BinaryMessenger {

    class DartEntrypoint(val pathToBundle: String, val dartEntrypointFunctionName: String) {
        companion object {
            @JvmStatic
            fun createDefault(): DartEntrypoint = DartEntrypoint("flutter_assets", "main")
        }
    }

    private val handlers = HashMap<String, BinaryMessenger.BinaryMessageHandler>()
    private var dartListener: BinaryMessenger.DartListener? = null

    var isExecutingDart = false
        private set

    val binaryMessenger: BinaryMessenger
        get() = this

    /** Only the first entrypoint counts, as an engine runs one Dart program. */
    fun executeDartEntrypoint(entrypoint: DartEntrypoint) {
        isExecutingDart = true
    }

    internal fun stop() {
        handlers.clear()
        dartListener = null
        isExecutingDart = false
    }

    override fun setMessageHandler(channel: String, handler: BinaryMessenger.BinaryMessageHandler?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    override fun send(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        val listener = dartListener
        if (listener == null) callback?.reply(null)
        else listener.onMessage(channel, message) { callback?.reply(it) }
    }

    override fun setDartListener(listener: BinaryMessenger.DartListener?) {
        dartListener = listener
    }

    override fun sendFromDart(channel: String, message: Any?, callback: BinaryMessenger.BinaryReply?) {
        val handler = handlers[channel]
        if (handler == null) callback?.reply(null)
        else handler.onMessage(message) { callback?.reply(it) }
    }
}
