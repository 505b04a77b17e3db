// Stand-in for Flutter (string messages: anything received is read as its text): no registry serves it.
package io.flutter.plugin.common

class StringCodec private constructor() : MessageCodec<String> {
    override fun encodeMessage(message: String?): Any? = message

    override fun decodeMessage(message: Any?): String? = message?.toString()

    companion object {
        @JvmField
        val INSTANCE = StringCodec()
    }
}
