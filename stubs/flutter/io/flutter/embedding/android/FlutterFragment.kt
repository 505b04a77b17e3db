// Stand-in for Flutter (FlutterFragment: an androidx Fragment showing a plain FlutterView bound to its own engine): no registry serves it.
package io.flutter.embedding.android

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.dart.DartExecutor

open class FlutterFragment : Fragment() {

    private var engine: FlutterEngine? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val flutterEngine = engine ?: FlutterEngine(requireContext()).also {
            it.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
            engine = it
        }
        return FlutterView(requireContext()).apply { attachToFlutterEngine(flutterEngine) }
    }

    override fun onResume() {
        super.onResume()
        engine?.lifecycleChannel?.appIsResumed()
    }

    override fun onPause() {
        super.onPause()
        engine?.lifecycleChannel?.appIsPaused()
    }
}
