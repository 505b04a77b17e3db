// Stand-in for Flutter (app lifecycle states sent to the Dart side on "flutter/lifecycle"): no registry serves it.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StringCodec

class LifecycleChannel(messenger: BinaryMessenger) {
    private val channel = BasicMessageChannel(messenger, "flutter/lifecycle", StringCodec.INSTANCE)

    fun appIsResumed() {
        channel.send("AppLifecycleState.resumed")
    }

    fun appIsPaused() {
        channel.send("AppLifecycleState.paused")
    }
}
