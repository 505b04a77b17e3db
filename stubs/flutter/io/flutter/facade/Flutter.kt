// Stand-in for Flutter's older add-to-app entry (Flutter.createView: a FlutterView on a new engine, told the initial route and the host's resume/pause): no registry serves it.
package io.flutter.facade

import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.view.FlutterView

object Flutter {
    @JvmStatic
    fun createView(activity: Activity, lifecycle: Lifecycle, initialRoute: String?): FlutterView {
        val engine = FlutterEngine(activity)
        val view = FlutterView(activity, engine)
        if (initialRoute != null) view.setInitialRoute(initialRoute)
        engine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> engine.lifecycleChannel.appIsResumed()
                Lifecycle.Event.ON_PAUSE -> engine.lifecycleChannel.appIsPaused()
                else -> {}
            }
        })
        return view
    }
}
