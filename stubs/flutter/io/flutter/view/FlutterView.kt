// Stand-in for Flutter's older view (FlutterView: a plain FrameLayout over its own engine, and the messenger for that engine): no registry serves it.
package io.flutter.view

import android.content.Context
import android.widget.FrameLayout
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BinaryMessenger

class FlutterView(context: Context, private val engine: FlutterEngine = FlutterEngine(context)) :
    FrameLayout(context), BinaryMessenger by engine.dartExecutor {

    fun setInitialRoute(route: String) {
        engine.navigationChannel.setInitialRoute(route)
    }

    fun popRoute() {
        engine.navigationChannel.popRoute()
    }
}
