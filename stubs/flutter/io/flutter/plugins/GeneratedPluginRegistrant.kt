// Stand-in for Flutter's generated plugin registrant (the Flutter module here uses no plugins, so there is nothing to register): no registry serves it.
package io.flutter.plugins

import io.flutter.embedding.engine.FlutterEngine

object GeneratedPluginRegistrant {
    @JvmStatic
    fun registerWith(flutterEngine: FlutterEngine) {
    }
}
