package testsupport

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The texts shown under [view], trimmed, empty ones left out. */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Taps the text as a user would: the tap lands on the nearest view that listens for clicks. */
fun clickText(view: View, text: String): Boolean = when {
    view is TextView && view.text.toString() == text -> {
        var target: View = view
        while (!target.hasOnClickListeners()) target = target.parent as View
        target.performClick()
    }
    view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
    else -> false
}

/** A finger tap on [target] inside [list], as the list's touch listeners see it. */
fun tap(list: RecyclerView, target: View) {
    val at = IntArray(2).also { target.getLocationOnScreen(it) }
    val base = IntArray(2).also { list.getLocationOnScreen(it) }
    val x = (at[0] - base[0] + target.width / 2).toFloat()
    val y = (at[1] - base[1] + target.height / 2).toFloat()
    val time = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
}

/** The first shown view of [type] under [view]. */
fun <T : View> findShown(view: View, type: Class<T>): T? = when {
    type.isInstance(view) && view.isShown -> type.cast(view)
    view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findShown(view.getChildAt(it), type) }.firstOrNull()
    else -> null
}

/** Starts, as the system would, the screen the app asked for last. */
@Suppress("UNCHECKED_CAST")
fun startNext(): FragmentActivity {
    val next = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    return Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
        .setup().get() as FragmentActivity
}

/** Answers, as the system picker would, the pick [screen] (or a fragment of it) asked for last, with the files at [paths]. */
fun pickFiles(screen: Activity, vararg paths: String) {
    val request = shadowOf(screen).nextStartedActivityForResult.intent
    check(request.action == Intent.ACTION_GET_CONTENT) { "no pick asked for: $request" }
    val uris = paths.map { Uri.fromFile(File(it)) }
    val answer = if (uris.size == 1) Intent().setData(uris[0])
    else Intent().apply { clipData = ClipData.newRawUri(null, uris[0]).apply { uris.drop(1).forEach { addItem(ClipData.Item(it)) } } }
    shadowOf(screen).receiveResult(request, Activity.RESULT_OK, answer)
}
