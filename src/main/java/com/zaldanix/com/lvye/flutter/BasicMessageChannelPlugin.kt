/*
 * Opens a string message channel named "BasicMessageChannelPlugin" on a Flutter engine and handles
 * traffic in both directions. Each incoming Dart message gets an immediate prefixed echo reply,
 * then goes to the hosting activity if it implements IShowMessage. Outgoing messages go through
 * send with a caller-supplied reply callback. The class is also a reply callback that only logs.
 * Instances come only from registerWith, which returns null when there is no context.
 */
package com.zaldanix.com.lvye.flutter

import android.app.Activity
import android.content.Context
import com.orhanobut.logger.Logger
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.StringCodec

class BasicMessageChannelPlugin private constructor(
    context: Context,
    flutterEngine: FlutterEngine
) : BasicMessageChannel.MessageHandler<String>, BasicMessageChannel.Reply<String> {

    companion object {
        private const val TAG = "BasicMessageChannelPlugin"

        internal fun registerWith(context: Context?, flutterEngine: FlutterEngine): BasicMessageChannelPlugin? {
            if (context == null) {
                return null
            }

            return BasicMessageChannelPlugin(context, flutterEngine)
        }
    }

    private val messageChannel: BasicMessageChannel<String>

    /**
     * The cast throws at construction if the context is not an Activity.
     */
    private val activity = context as Activity

    init {
        messageChannel = BasicMessageChannel<String>(
            flutterEngine.dartExecutor.binaryMessenger,
            "BasicMessageChannelPlugin",
            StringCodec.INSTANCE
        )
        messageChannel.setMessageHandler(this)
    }

    override fun onMessage(message: String?, reply: BasicMessageChannel.Reply<String>) {
        // The reply goes out before the activity sees the message, and message!! throws if Dart
        // sends null.
        reply.reply("BasicMessageChannel收到：${message!!}")
        if (activity is IShowMessage) activity.onShowMessage(TAG, message)
    }

    internal fun send(message: String, callback: BasicMessageChannel.Reply<String>) {
        messageChannel.send(message, callback)
    }

    override fun reply(text: String?) {
        Logger.d(TAG, "reply >> ${text!!}")
    }
}
