// Stand-in for Flutter (a named event stream: Dart's "listen"/"cancel" calls reach the StreamHandler, and events go to Dart as success envelopes, listOf(event)): no registry serves it.
package io.flutter.plugin.common

class EventChannel(private val messenger: BinaryMessenger, private val name: String) {

    interface StreamHandler {
        fun onListen(arguments: Any?, events: EventSink)
        fun onCancel(arguments: Any?)
    }

    interface EventSink {
        fun success(event: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun endOfStream()
    }

    fun setStreamHandler(handler: StreamHandler?) {
        if (handler == null) {
            messenger.setMessageHandler(name, null)
            return
        }
        var activeSink: Sink? = null
        MethodChannel(messenger, name).setMethodCallHandler { call, result ->
            when (call.method) {
                "listen" -> {
                    activeSink?.let { it.closed = true; handler.onCancel(null) }
                    val sink = Sink()
                    activeSink = sink
                    // If onListen throws, the MethodChannel handler replies with an error but
                    // activeSink stays set, unlike Flutter's EventChannel, which clears it.
                    handler.onListen(call.arguments, sink)
                    result.success(null)
                }
                "cancel" -> {
                    val sink = activeSink
                    if (sink == null) {
                        result.error("error", "No active stream to cancel", null)
                    } else {
                        sink.closed = true
                        activeSink = null
                        handler.onCancel(call.arguments)
                        result.success(null)
                    }
                }
                else -> result.notImplemented()
            }
        }
    }

    private inner class Sink : EventSink {
        var closed = false

        override fun success(event: Any?) {
            if (!closed) messenger.send(name, listOf(event), null)
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            if (!closed) messenger.send(name, listOf(errorCode, errorMessage, errorDetails), null)
        }

        override fun endOfStream() {
            if (!closed) {
                closed = true
                messenger.send(name, null, null)
            }
        }
    }
}
