// Stand-in for Flutter (route commands sent to the Dart side on "flutter/navigation"): no registry serves it.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class NavigationChannel(messenger: BinaryMessenger) {
    private val channel = MethodChannel(messenger, "flutter/navigation")

    fun setInitialRoute(initialRoute: String) {
        channel.invokeMethod("setInitialRoute", initialRoute)
    }

    fun popRoute() {
        channel.invokeMethod("popRoute", null)
    }
}
