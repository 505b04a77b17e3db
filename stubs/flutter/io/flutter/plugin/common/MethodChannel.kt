// Stand-in for Flutter (a named channel of method calls between the app and the Dart side): no registry serves it.
package io.flutter.plugin.common

import android.util.Log

class MethodChannel(private val messenger: BinaryMessenger, private val name: String) {

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }

    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                val result = EnvelopeResult(reply)
                try {
                    h.onMethodCall(message as MethodCall, result)
                } catch (e: RuntimeException) {
                    Log.e("MethodChannel#$name", "failed to handle method call", e)
                    // The error has null details and carries no stack trace, unlike Flutter, which
                    // adds the exception's stack trace to the error envelope.
                    result.error("error", e.message, null)
                }
            }
        })
    }

    @JvmOverloads
    fun invokeMethod(method: String, arguments: Any?, callback: Result? = null) {
        messenger.send(name, MethodCall(method, arguments),
            callback?.let { cb -> BinaryMessenger.BinaryReply { deliverEnvelope(it, cb) } })
    }
}

/**
 * Replies travel as envelopes: success is listOf(value), error is listOf(code, message, details),
 * not implemented is null.
 */
internal class EnvelopeResult(private val reply: BinaryMessenger.BinaryReply) : MethodChannel.Result {
    override fun success(result: Any?) = reply.reply(listOf(result))
    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
        reply.reply(listOf(errorCode, errorMessage, errorDetails))
    override fun notImplemented() = reply.reply(null)
}

internal fun deliverEnvelope(envelope: Any?, result: MethodChannel.Result) {
    val list = envelope as? List<*>
    when (list?.size) {
        1 -> result.success(list[0])
        3 -> result.error(list[0].toString(), list[1] as String?, list[2])
        else -> result.notImplemented()
    }
}
