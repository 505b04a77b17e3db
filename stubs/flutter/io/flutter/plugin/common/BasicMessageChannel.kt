// Stand-in for Flutter (a named channel of plain messages, each with an optional reply): no registry serves it.
package io.flutter.plugin.common

class BasicMessageChannel<T>(
    private val messenger: BinaryMessenger,
    private val name: String,
    private val codec: MessageCodec<T>
) {

    fun interface MessageHandler<T> {
        fun onMessage(message: T?, reply: Reply<T>)
    }

    fun interface Reply<T> {
        fun reply(reply: T?)
    }

    fun setMessageHandler(handler: MessageHandler<T>?) {
        // A throwing handler goes uncaught here, unlike Flutter, which logs it and replies null.
        messenger.setMessageHandler(name, handler?.let { h ->
            BinaryMessenger.BinaryMessageHandler { message, reply ->
                h.onMessage(codec.decodeMessage(message), Reply { reply.reply(codec.encodeMessage(it)) })
            }
        })
    }

    @JvmOverloads
    fun send(message: T?, callback: Reply<T>? = null) {
        messenger.send(name, codec.encodeMessage(message),
            callback?.let { cb -> BinaryMessenger.BinaryReply { cb.reply(codec.decodeMessage(it)) } })
    }
}
