// Stand-in for Flutter (FlutterEngine: no Dart runs; it holds the messenger and the system channels built on it): no registry serves it.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.systemchannels.LifecycleChannel
import io.flutter.embedding.engine.systemchannels.NavigationChannel
import io.flutter.embedding.engine.systemchannels.PlatformChannel

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val navigationChannel = NavigationChannel(dartExecutor)
    val lifecycleChannel = LifecycleChannel(dartExecutor)
    val platformChannel = PlatformChannel(dartExecutor)

    /** Ends the engine: its Dart program stops and no handler takes messages any more. */
    fun destroy() = dartExecutor.stop()
}
