/*
 * Tests the app's Flutter screens by playing the Dart side. Each test opens MyFlutterActivity from
 * a set-up HomeActivity, takes the FlutterEngine attached to the shown FlutterView, and sends
 * method calls into the MethodChannelPlugin channel as Dart would. Every call returns an Answer
 * recording whether and how the app replied, so a reply that comes later can be awaited. listen
 * registers as the Dart listener and subscribes to EventChannelPlugin to collect what the app
 * pushes. Other results are read from started intents, toasts, dialogs and the stub server.
 */
package com.zaldanix.com.lvye.flutter

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.TextView
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.manager.UserCenter
import com.green.sharesdk.ShareDialog
import com.green.usercenter.ui.UserAppService
import com.orhanobut.hawk.Hawk
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.order_type
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.BaseJSWebActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.QuestionFeedBackActivity
import com.zaldanix.com.lvye.ui.SplashActivity
import io.flutter.embedding.android.FlutterView
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.WeChat
import testsupport.findShown
import testsupport.pickFiles
import testsupport.startNext
import testsupport.waitUntil
import java.io.File
import java.time.Duration

/** J58 Flutter pages and J59 the bridge, as the Dart side of each page would call it. */
@RunWith(RobolectricTestRunner::class)
class FlutterJobsTest {

    /**
     * As a JUnit rule, a separate stub server is set up around each test.
     */
    @get:Rule
    val server = StubServerRule()

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        // Each test starts with a known token, user_privacy stored as true, no cached user and no
        // order_type. Any test that needs a user must load one, as setUserInfo does.
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
        UserCenter.setCurrentUser(null)
        order_type = null
    }

    @Test
    fun eachPageStartsItsEngineOnItsRoute() {
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).putExtra("key_ready", false)).setup().get()
        // The third tab hosts a Flutter page whose engine starts on the message route.
        home.findViewById<View>(R.id.mTab3Layout).performClick()
        idle()
        assertEquals("lvye://message?env=1", engineIn(home).navigationChannel.initialRoute)

        for ((route, expected) in listOf(
            "splash" to "lvye://splash?env=1",
            "identify" to "lvye://identify?env=1",
            "setting" to "lvye://setting?env=1",
            "orders/index?status=11" to "lvye://orders/index?status=11&env=1",
            "aa_apply?id=2001&proudct_id=10002&total=8&ready_num=1" to "lvye://aa_apply?id=2001&proudct_id=10002&total=8&ready_num=1&env=1"
        )) {
            MyFlutterActivity.newInstance(home, route)
            val engine = engineIn(startNext())
            assertEquals(expected, engine.navigationChannel.initialRoute)
            // This check shows the engine was started running Dart, not just created.
            assertTrue(engine.dartExecutor.isExecutingDart)
        }
    }

    @Test
    fun userStateCallsAnswerFromTheSession() {
        val engine = engineIn(openPage("setting"))

        // Replaces the session token that later header answers return.
        engine.call("token", "test-token-2")
        engine.call("setUserInfo")
        // setUserInfo starts UserAppService, which is run here by hand; the test then waits for
        // the user it loads from the stub server.
        runStartedServices()
        waitUntil { UserCenter.getCurrentUser()?.uid == "10002" }
        assertEquals("背包客小林", JSONObject(engine.call("getUserInfo").value as String).getString("nickname"))
        // The header map carries the token set by the call above, not the one from setup.
        assertEquals("test-token-2", (engine.call("getNativeRequestHeader").value as Map<*, *>)["token"])

        // card_identify maps "2" to status "0" and "1" to "1"; the first activity started after
        // these calls must carry type aa.
        engine.call("card_identify", "2")
        assertEquals("0", UserCenter.getCurrentUser()?.id_card_status)
        engine.call("card_identify", "1")
        assertEquals("1", UserCenter.getCurrentUser()?.id_card_status)
        assertEquals("aa", nextStarted().getStringExtra("type"))

        // "unbind" logs the user out and "bind" logs them in, as isLogin shows.
        engine.call("bind_phone_status", "unbind")
        assertFalse(UserCenter.isLogin)
        engine.call("bind_phone_status", "bind")
        assertTrue(UserCenter.isLogin)

        // The version name must be non-empty, while the cache size is only checked for its type.
        assertTrue((engine.call("getVersionName").value as String).isNotEmpty())
        assertTrue(engine.call("getCacheSize").value is String)
        engine.call("toast", "已保存")
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        engine.call("copyText")
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
        // An unknown method must reach notImplemented, which Answer records as NOT_IMPLEMENTED.
        assertEquals(NOT_IMPLEMENTED, engine.call("no_such_method").value)
    }

    @Test
    fun navigationCallsOpenTheirScreens() {
        val engine = engineIn(openPage("setting"))

        // Each web call starts BaseJSWebActivity; the three key_url values are collected and must
        // all differ.
        val urls = listOf("web_url", "web_url2", "web_url3").map {
            engine.call(it)
            val next = nextStarted()
            assertEquals(BaseJSWebActivity::class.java.name, next.component!!.className)
            next.getStringExtra("key_url")
        }
        assertEquals(3, urls.toSet().size)

        engine.call("router", "lvye://orders/index?status=21")
        assertEquals("lvye://orders/index?status=21&env=1", engineIn(startNext()).navigationChannel.initialRoute)

        engine.call("route_feedback")
        assertEquals(QuestionFeedBackActivity::class.java.name, nextStarted().component!!.className)
    }

    @Test
    fun dialogCallsShareDatePickAndLogOut() {
        val page = openPage("setting")
        val engine = engineIn(page)
        // The subscription comes before the date dialog so the date event is caught.
        val events = listen(engine)

        engine.call("openDateDialog")
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months count from 0, so month 4, day 20 comes back as 1990-05-20.
        find<DatePicker>(picker.window!!.decorView).updateDate(1990, 4, 20)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val date = JSONObject(events.last() as String)
        // The event is a JSON string whose type names the format and whose message holds the date.
        assertEquals("date_yyy-mm-dd", date.getString("type"))
        assertEquals("1990-05-20", date.getString("message"))

        engine.call("share_app")
        idle()
        val share = page.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single()
        // share_app opens the share sheet with the app's own share info.
        assertEquals(ShareDialog.getShareInfo().url, (share.arguments!!.getSerializable("key_json") as ShareInfo).url)

        val routes = mutableListOf<Any?>()
        // Records messages on the navigation channel, which the back press sends to Dart.
        engine.dartExecutor.setDartListener { channel, message, reply ->
            if (channel == "flutter/navigation") routes.add(message)
            reply.reply(null)
        }
        // The first back press sends one navigation message. After forbidSlide, a back press sends
        // nothing and the page stays open.
        page.onBackPressed()
        assertEquals(1, routes.size)
        engine.call("forbidSlide")
        page.onBackPressed()
        assertEquals(1, routes.size)
        assertFalse(page.isFinishing)

        engine.call("logout")
        // logout first shows a confirmation dialog, and the exit button is found by its text.
        click(ShadowDialog.getLatestDialog().window!!.decorView, "退出")
        assertTrue(page.isFinishing)
        assertEquals(SplashActivity::class.java.name, nextStarted().component!!.className)
        // The token is cleared only after a delay, so the looper is advanced by 200 ms before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        assertEquals("", UserCenter.token)
    }

    @Test
    fun photosArePickedUploadedAndSaved() {
        val page = openPage("identify")
        val engine = engineIn(page)

        val answer = engine.call("get_photos", 2)
        // get_photos holds its reply until files are picked, while other calls are still answered
        // in the meantime.
        assertFalse(answer.answered)
        assertTrue(engine.call("getVersionName").answered)
        // Two 400x300 JPEG files written to the cache directory stand in as the picked photos.
        val picked = (1..2).map { i ->
            File(app.cacheDir, "picked-$i.jpg").apply {
                outputStream().use { Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
            }.path
        }
        pickFiles(page, *picked.toTypedArray())
        waitUntil { answer.answered }
        // The reply holds one key per picked file, and each key names an uploaded copy under
        // oss/lvye-images in the app's files directory.
        val keys = answer.value as List<*>
        assertEquals(2, keys.size)
        keys.forEach { assertTrue("$it", File(AppContext.filesDir, "oss/lvye-images/$it").isFile) }

        // download_photo saves into the camera folder of external storage, and the test waits for
        // a non-empty jpg to appear there.
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera")
        engine.call("download_photo", "http://api.test.server.example/files/note-1001-1.png")
        assertEquals("保存中...", ShadowToast.getTextOfLatestToast())
        waitUntil { camera.listFiles()?.any { it.name.endsWith(".jpg") && it.length() > 0 } == true }
    }

    @Test
    fun messageChannelAnswersAndClipboardReadsAreBlocked() {
        val page = openPage("setting")
        val engine = engineIn(page)

        var reply: Any? = null
        engine.dartExecutor.sendFromDart("BasicMessageChannelPlugin", "hello") { reply = it }
        // The message channel echoes what it receives after a fixed prefix.
        assertEquals("BasicMessageChannel收到：hello", reply)

        val clipboard = page.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "a secret"))
        val read = Answer()
        engine.dartExecutor.handleFromDart("flutter/platform", "Clipboard.getData", "text/plain", read)
        // Even with text on the clipboard, Clipboard.getData answers with empty text, while
        // Clipboard.setData still writes to it.
        assertEquals("", (read.value as Map<*, *>)["text"])
        engine.dartExecutor.handleFromDart("flutter/platform", "Clipboard.setData", mapOf("text" to "copied"), Answer())
        assertEquals("copied", clipboard.primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun orderPagePaysThroughWeChatAndHearsItsAnswer() {
        WeChat.install()
        val orderId = JSONObject(server.get("aa/order/add?aa_id=2001")).getJSONObject("data").getString("id")
        val engine = engineIn(openPage("orders/index?status=11"))
        val events = listen(engine)

        // do_order_pay answers through the event channel: the WeChat result code arrives as a
        // single string event.
        engine.call("do_order_pay", orderId)
        WeChat.answerPay(WeChat.takePay(server.httpLog), -2)
        assertEquals(listOf<Any?>("-2"), events)

        // do_order_pay2 instead holds its method reply until WeChat answers, and it adds no event.
        val answer = engine.call("do_order_pay2", orderId)
        val pay = WeChat.takePay(server.httpLog)
        engine.call("getUserInfo") // the page goes on calling the app while WeChat is open
        // The pay reply stays pending even though another call was answered in the meantime.
        assertFalse(answer.answered)
        WeChat.answerPay(pay, -2)
        assertEquals("-2", answer.value)
        assertEquals(listOf<Any?>("-2"), events)
        assertTrue(server.get("orders/pay/result?order_id=$orderId").contains("NOTPAY"))
    }

    // ---- helpers

    private class Answer : MethodChannel.Result {
        /**
         * answered is set by all three outcomes, so a test can wait on it; an error is folded into
         * a string value.
         */
        var answered = false
        var value: Any? = null
        override fun success(result: Any?) {
            answered = true; value = result
        }

        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            answered = true; value = "error $errorCode $errorMessage"
        }

        override fun notImplemented() {
            answered = true; value = NOT_IMPLEMENTED
        }
    }

    /**
     * Each call gets its own Answer, which serves as the reply for that one call on the
     * MethodChannelPlugin channel.
     */
    private fun FlutterEngine.call(method: String, arguments: Any? = null): Answer =
        Answer().also { dartExecutor.binaryMessenger.handleFromDart("MethodChannelPlugin", method, arguments, it) }

    /** Subscribes as Dart to the event channel; what the app sends there is collected. */
    private fun listen(engine: FlutterEngine): List<Any?> {
        val events = mutableListOf<Any?>()
        engine.dartExecutor.setDartListener { channel, message, reply ->
            if (channel == "EventChannelPlugin") events.add((message as List<*>)[0])
            reply.reply(null)
        }
        // Sending listen on EventChannelPlugin opens the stream the app sends events on.
        engine.dartExecutor.handleFromDart("EventChannelPlugin", "listen", null, Answer())
        return events
    }

    private fun openPage(route: String): MyFlutterActivity {
        // Every page opened here gets its own new HomeActivity to start from.
        val home = Robolectric.buildActivity(HomeActivity::class.java,
            Intent(app, HomeActivity::class.java).putExtra("key_ready", false)).setup().get()
        MyFlutterActivity.newInstance(home, route)
        return startNext() as MyFlutterActivity
    }

    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Drains started-service intents until none remain. Only UserAppService is created and given
     * one start command; other services are dropped.
     */
    private fun runStartedServices() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == UserAppService::class.java.name) {
                Robolectric.buildService(UserAppService::class.java, intent).create().startCommand(0, 1)
            }
        }
    }

    /**
     * Throws if no FlutterView is shown or no engine is attached to it.
     */
    private fun engineIn(activity: Activity): FlutterEngine = find<FlutterView>(activity.window.decorView).attachedFlutterEngine!!

    private inline fun <reified T : View> find(view: View): T = findShown(view, T::class.java)!!

    /**
     * Searches depth-first, stopping at the first TextView whose text matches and returning
     * whether its click was handled; returns false if nothing matches.
     */
    private fun click(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it), text) }
        else -> false
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        // Marks notImplemented replies so they can be told apart from success values.
        const val NOT_IMPLEMENTED = "notImplemented"
    }
}
