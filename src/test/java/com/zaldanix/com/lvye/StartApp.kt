package com.zaldanix.com.lvye

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import com.google.gson.JsonParser
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import testsupport.HOST
import testsupport.StubServerRule
import testsupport.clickText
import testsupport.texts
import java.io.File
import java.time.Duration

/**
 * The app's start as a user sees it (README: the start command): the stand-in server, then the launcher
 * activity from the manifest, and every screen it starts in turn. Each screen's visible text is printed
 * and its picture saved under target/screens/. On the privacy consent it taps "同意并进入" as a user would.
 * No Dart runs behind the Flutter pages: on the Flutter login page this runner does what that page does,
 * signing the seed user 13800000001 in with the server and handing the token to the app through the
 * Flutter bridge ("token", then "setUserInfo"); then it closes that page and taps Home's "首页" tab.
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
            if (!activity.isFinishing) show(activity, ++shown)
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { dialog ->
                show(dialog, activity.javaClass.simpleName)
                clickText(dialog.window!!.decorView, "同意并进入")
                settle()
            }
            val next = shadowOf(activity.application).nextStartedActivity ?: break
            activity = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            if (activity is MyFlutterActivity && activity.intent.getStringExtra("key_route") == "splash") {
                show(activity, ++shown)
                logInAsTheFlutterPage(activity)
            }
        }
        if (clickText(activity.window.decorView, "首页")) {
            settle()
            show(activity, ++shown)
        }
    }

    private fun logInAsTheFlutterPage(page: MyFlutterActivity) {
        val answer = OkHttpClient().newCall(Request.Builder().url("http://$HOST/users/login")
            .post(FormBody.Builder().add("phone", "13800000001").add("pwd", "123456").build()).build()).execute().body()!!.string()
        val token = JsonParser().parse(answer).asJsonObject["data"].asString
        val fragment = page.supportFragmentManager.fragments.single { it is MyFlutterFragment }
        val engine = MyFlutterFragment::class.java.getDeclaredField("mFlutterEngine").apply { isAccessible = true }.get(fragment) as FlutterEngine
        val noAnswer = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
        println("== the Flutter login page signs 13800000001 in")
        engine.dartExecutor.handleFromDart("MethodChannelPlugin", "token", token, noAnswer)
        engine.dartExecutor.handleFromDart("MethodChannelPlugin", "setUserInfo", null, noAnswer)
        page.finish()
        settle()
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
