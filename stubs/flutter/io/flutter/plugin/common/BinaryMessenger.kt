// Stand-in for Flutter (the messenger joining named channels to the Dart side; messages are plain objects, and a test may act as Dart): no registry serves it.
package io.flutter.plugin.common

interface BinaryMessenger {
    fun interface BinaryMessageHandler {
        fun onMessage(message: Any?, reply: BinaryReply)
    }

    fun interface BinaryReply {
        fun reply(reply: Any?)
    }

    /** Stands for the Dart side: gets what the app sends on any channel. */
    fun interface DartListener {
        fun onMessage(channel: String, message: Any?, reply: BinaryReply)
    }

    /** App side: the handler that receives messages Dart sends on [channel]. */
    fun setMessageHandler(channel: String, handler: BinaryMessageHandler?)

    /** App to Dart: delivered to the Dart listener; with none, [callback] gets null. */
    fun send(channel: String, message: Any?, callback: BinaryReply?)

    fun setDartListener(listener: DartListener?)

    /** Dart to app: reaches the handler set for [channel]; with none, [callback] gets null. */
    fun sendFromDart(channel: String, message: Any?, callback: BinaryReply?)

    /** Dart to app as a method call on a MethodChannel named [channel]; the answer comes to [result]. */
    fun handleFromDart(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        sendFromDart(channel, MethodCall(method, arguments)) { envelope -> deliverEnvelope(envelope, result) }
    }
}
