package com.zaldanix.com.lvye

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServerRule
import java.io.File
import java.time.Duration

/**
 * The app's start as a user sees it (README: the start command): the stand-in server, then the launcher
 * activity from the manifest, and every screen it starts in turn. Each screen's visible text is printed
 * and its picture saved under target/screens/. On the privacy consent it taps "同意并进入" as a user would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    @get:Rule
    val server = StubServerRule()

    @Test
    fun start() {
        val launcher = packageManagerLauncher()
        var activity: Activity = Robolectric.buildActivity(Class.forName(launcher.component!!.className) as Class<Activity>, launcher).setup().get()
        var shown = 0
        while (shown < 6) {
            settle()
            show(activity, ++shown)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                show(dialog, activity.javaClass.simpleName)
                clickText(dialog.window!!.decorView, "同意并进入")
                settle()
            }
            val next = shadowOf(activity.application).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
        }
    }

    private fun packageManagerLauncher(): Intent {
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        return app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    }

    /** Lets the main thread run, its timers (the splash waits 2 s) and the network answers arrive. */
    private fun settle() {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(30)
        }
    }

    private fun show(activity: Activity, index: Int) {
        println("== screen $index: ${activity.javaClass.name}")
        println(texts(activity.window.decorView).joinToString("\n") { "  $it" })
        save(activity.window.decorView, "$index-${activity.javaClass.simpleName}")
    }

    private fun show(dialog: Dialog, over: String) {
        println("== dialog over $over")
        println(texts(dialog.window!!.decorView).joinToString("\n") { "  $it" })
        save(dialog.window!!.decorView, "dialog-$over")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }

    private fun save(view: View, name: String) {
        val width = if (view.width > 0) view.width else 1080
        val height = if (view.height > 0) view.height else 1920
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        view.draw(canvas)
        val file = File("target/screens/$name.png")
        file.parentFile.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (picture: ${file.path})")
    }
}
