// Stand-in for Flutter (route commands sent to the Dart side on "flutter/navigation"; the initial route is kept, as the engine keeps it for Dart's defaultRouteName): no registry serves it.
package io.flutter.embedding.engine.systemchannels

import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class NavigationChannel(messenger: BinaryMessenger) {
    private val channel = MethodChannel(messenger, "flutter/navigation")

    /** The route Dart starts on (its defaultRouteName): the engine keeps it, as Dart may not be listening yet. */
    var initialRoute: String? = null
        private set

    fun setInitialRoute(initialRoute: String) {
        this.initialRoute = initialRoute
        channel.invokeMethod("setInitialRoute", initialRoute)
    }

    fun popRoute() {
        channel.invokeMethod("popRoute", null)
    }
}
