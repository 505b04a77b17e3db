/*
 * Drives the app's web screens under Robolectric against a stub server, with a logged-in session
 * and a cleared order_type before each test. Each test opens a BaseJSWebActivity, either through
 * RouterControl or through BaseJSWebActivity.getInstance from a freshly set-up HomeActivity. It
 * then finds the shown BridgeWebView and checks what the shadow WebView recorded: the last loaded
 * URL, the extra HTTP headers and the user agent. Page calls are replayed with handleFromJs, and
 * link taps go straight to the WebViewClient. Results are read back as started intents, toasts,
 * fragments or stub server log lines.
 */
package com.zaldanix.com.lvye

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import androidx.recyclerview.widget.RecyclerView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.JsonParser
import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.manager.UserCenter
import com.green.provider.RouterControl
import com.green.sharesdk.ShareDialog
import com.zaldanix.com.lvye.data.protocol.order_type
import com.zaldanix.com.lvye.ui.BaseJSWebActivity
import com.zaldanix.com.lvye.ui.ContactActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.WeChat
import testsupport.findShown
import testsupport.startNext
import testsupport.tap
import testsupport.waitUntil

/** J60 the web page and H5 tab, J61 the WeChat entries, J62 inviting contacts. */
@RunWith(RobolectricTestRunner::class)
class WebJobsTest {

    /**
     * As a JUnit rule, the stub server wraps each test separately and supplies logIn, get and
     * httpLog.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * This is a getter, so the application is looked up each time it is read instead of being
     * captured once.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        server.logIn()
        // order_type is top-level state that outlives a single test, so it is cleared to stop a
        // value set by an earlier test from carrying over.
        order_type = null
    }

    @Test
    fun webPageAndH5TabLoadWithTheLoginHeaders() {
        // The headers and the user agent are built from this user's code and login_time, so the
        // expected values come from the same session rather than being fixed.
        val user = UserCenter.getCurrentUser()!!
        val url = "http://api.test.server.example/files/share-note-1001.html"
        RouterControl().enterWebActivity(url)
        val web = webViewIn(startNext())
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // assertEquals on maps compares the whole map, so exactly these three login headers must
        // be sent, with nothing extra.
        assertEquals(mapOf("loginsource" to "lvye_app", "logintoken" to user.code, "logintime" to user.login_time),
            shadowOf(web).lastAdditionalHttpHeaders)
        // The original user agent is kept, and the suffix is the marker plus code and login_time
        // joined by colons: code abc and login time 123 give " ###lvye_app:abc:123".
        assertTrue(web.settings.userAgentString.endsWith(" ###lvye_app:${user.code}:${user.login_time}"))

        val home = home()
        home.findViewById<View>(R.id.mTab2Layout).performClick()
        // The tab switch leaves work queued on the main looper, and it must run before the tab's
        // web view can be found.
        idle()
        val tab = webViewIn(home)
        // The H5 tab loads orderUrl with "phoneapp" appended; only the token header is checked
        // here.
        assertEquals(BaseConstant.orderUrl + "phoneapp", shadowOf(tab).lastLoadedUrl)
        assertEquals(user.code, shadowOf(tab).lastAdditionalHttpHeaders["logintoken"])
    }

    @Test
    fun linksDialDownloadOrLoadWithHeaders() {
        val web = webViewIn(openWebPage("http://api.test.server.example/files/share-note-1001.html"))
        // Link handling is tested by calling the client directly with a synthetic request, so no
        // page has to load.
        val client = shadowOf(web).webViewClient

        // A tel: link is not loaded; it must start a dial intent carrying the same URI.
        client.shouldOverrideUrlLoading(web, request("tel:01088886666"))
        val dial = nextStarted()
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:01088886666", dial.dataString)

        // A link to an .apk file shows a toast at once, but the install intent starts later, hence
        // the wait before reading it.
        client.shouldOverrideUrlLoading(web, request("http://api.test.server.example/files/app-0.5.0.apk"))
        assertEquals("开始下载", ShadowToast.getTextOfLatestToast())
        // Peeking does not consume the intent, so nextStarted below still receives it.
        waitUntil { shadowOf(app).peekNextStartedActivity() != null }
        val install = nextStarted()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)

        val next = "http://api.test.server.example/files/share-note-1002.html"
        // Any other link is loaded by the client itself and must carry the login headers again.
        client.shouldOverrideUrlLoading(web, request(next))
        assertEquals(next, shadowOf(web).lastLoadedUrl)
        assertEquals("lvye_app", shadowOf(web).lastAdditionalHttpHeaders["loginsource"])
    }

    @Test
    fun shareDataFromThePageFillsTheShareSheet() {
        val page = openWebPage(BaseConstant.orderUrl + "phoneapp/lines/12")
        val web = webViewIn(page)
        // Replays the page's share-data call; the reply is ignored, because only the stored share
        // data matters for the next step.
        web.handleFromJs("ly_get_share_data",
            """{"link":"https://m.example/lines/12","title":"七日川西","img_url":"https://m.example/12.png","desc":"报名中"}""") {}

        page.findViewById<View>(R.id.mShareIcon).performClick()
        idle()
        // The share icon adds a ShareDialog fragment once the looper runs; single() fails if none
        // or more than one was added.
        val sheet = page.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single()
        // The dialog receives a serialized ShareInfo under key_json, where the page's link becomes
        // url and its title becomes title.
        val info = sheet.arguments!!.getSerializable("key_json") as ShareInfo
        assertEquals("https://m.example/lines/12", info.url)
        assertEquals("七日川西", info.title)
    }

    @Test
    fun doPaySendsTheServersOrderToWeChatAndTheAnswerToThePage() {
        WeChat.install()
        // The order is created on the stub server first, so its id can be passed in as the page
        // would pass it.
        val orderId = JsonParser.parseString(server.get("aa/order/add?aa_id=2001")).asJsonObject["data"].asJsonObject["id"].asString
        val web = webViewIn(openWebPage(BaseConstant.orderUrl + "phoneapp/lines/12"))
        val replies = mutableListOf<String?>()
        // Replies to the page must stay empty until WeChat answers.
        web.handleFromJs("doPay", orderId) { replies.add(it) }
        // takePay reads the pay request out of the HTTP log, and the two checks confirm the
        // unified order call was posted with this order id.
        val pay = WeChat.takePay(server.httpLog)
        assertTrue(server.httpLog.any { it.startsWith("--> POST http://api.test.server.example/orders/weixinpay/unifiedorder") })
        assertTrue(server.httpLog.any { it.contains("order_id=$orderId") })
        assertEquals(emptyList<String?>(), replies)

        // The WeChat result code reaches the page unchanged as a string, and the server still
        // reports the order as NOTPAY.
        WeChat.answerPay(pay, -2)
        assertEquals(listOf<String?>("-2"), replies)
        assertTrue(server.get("orders/pay/result?order_id=$orderId").contains("NOTPAY"))

        // WeChat reaches its login/share entry by the app's package name.
        val entry = app.packageManager.getActivityInfo(
            android.content.ComponentName(app.packageName, app.packageName + ".wxapi.WXEntryActivity"), 0)
        assertTrue(entry.exported)
    }

    @Test
    fun inviteContactOpensAnSmsDraft() {
        // AddressBook is registered under the contacts authority, so ContactActivity's query reads
        // its two rows.
        Robolectric.setupContentProvider(AddressBook::class.java, ContactsContract.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.SEND_SMS)

        val host = home()
        val invite = LayoutInflater.from(host).inflate(R.layout.item_note_share, null)
        invite.findViewById<View>(R.id.mContactsLayout).performClick()
        val contacts = startNext() as ContactActivity
        // The contacts grant is delivered by hand with request code 123, and the list is filled
        // after the looper runs.
        contacts.onRequestPermissionsResult(123, arrayOf(Manifest.permission.READ_CONTACTS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        val list = contacts.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Without a window size the RecyclerView has no children, so it is measured and laid out
        // at 1080x1920 before getChildAt is used.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertEquals(2, list.adapter!!.itemCount)

        // Tapping the second row's invite button asks for SMS permission, and the grant with code
        // 124 then lets it start the SMS intent.
        tap(list, list.getChildAt(1).findViewById(R.id.mInviteBtn))
        contacts.onRequestPermissionsResult(124, arrayOf(Manifest.permission.SEND_SMS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val sms = nextStarted()
        assertEquals(Intent.ACTION_SENDTO, sms.action)
        // The second row's number reaches the intent with its dashes removed.
        assertEquals("smsto:13912345678", sms.dataString)
        assertTrue(sms.getStringExtra("sms_body")!!.contains("山野行者"))
    }

    /** The device's address book, as the contacts provider answers a phone query. */
    class AddressBook : ContentProvider() {
        override fun onCreate() = true
        /**
         * The caller's projection becomes the cursor's columns, and values are filled by position,
         * so the query must ask for a name column then a number column; uri, selection and sort
         * order are ignored.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
            MatrixCursor(projection).apply {
                addRow(arrayOf("王小明", "138 0000 1234"))
                addRow(arrayOf("李四", "139-1234-5678"))
            }

        /**
         * The remaining operations do nothing, since only queries are made.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    }

    // ---- helpers

    private fun request(url: String) = object : WebResourceRequest {
        // Only the URL varies; every request claims to be a main-frame GET with a user gesture and
        // no headers.
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    /**
     * HomeActivity gets key_ready set to false and is taken through the full setup lifecycle
     * before it is returned.
     */
    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(app, HomeActivity::class.java).putExtra("key_ready", false)).setup().get()

    private fun openWebPage(url: String): BaseJSWebActivity {
        // getInstance starts the web activity from a new HomeActivity, and startNext then creates
        // it from the started intent.
        BaseJSWebActivity.getInstance(home(), url, true)
        return startNext() as BaseJSWebActivity
    }

    /**
     * The intent is removed as it is returned, so successive calls see started activities in
     * order.
     */
    private fun nextStarted(): Intent = shadowOf(app).nextStartedActivity

    /**
     * Throws if no BridgeWebView is shown in the activity's view tree.
     */
    private fun webViewIn(activity: Activity): BridgeWebView = findShown(activity.window.decorView, BridgeWebView::class.java)!!

    /**
     * Runs every task queued on the main looper.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
