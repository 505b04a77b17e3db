// Stand-in for Flutter (how a BasicMessageChannel's messages are turned to and from what travels): no registry serves it.
package io.flutter.plugin.common

interface MessageCodec<T> {
    fun encodeMessage(message: T?): Any?
    fun decodeMessage(message: Any?): T?
}
