/*
 * Drives AADetailActivity under Robolectric as the logged-in user 10001 and checks both what the
 * screen shows and what StubServerRule reports afterwards. Every test starts with open, which logs
 * in, launches the screen with its id extra, waits for the title or for the screen to finish, and
 * then settles the main looper. runServices then runs the services the screen started, because
 * Robolectric only records service starts. The view helpers walk the whole decor tree, and text,
 * click and shows match only shown TextViews, either by prefix or by exact label. The screen
 * controller is kept in a field so that close can tear it down after each test.
 */
package com.zaldanix.com.lvye

import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.utils.getAppInfo
import com.green.sharesdk.ShareDialog
import com.previewlibrary.GPreviewActivity
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.AADetailActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.com.lvye.ui.dialog.AALevelHelpDialog
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.waitUntil
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

/**
 * The AA activity screen (AADetailActivity) as user 10001 uses it against the stand-in server: the header
 * and tabs, follow, share, collect, sign up and cancel, the comment tab, the sign-up list (J26-J30).
 * A tall screen, so that the tab pages below the header get a height and lay out their rows.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AAJobsTest {

    /**
     * A new rule is created for each test, and server.get calls its endpoints directly so tests
     * can read or change data outside the screen.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * shadowOf(app) exposes the activity and service starts recorded for the whole application, so
     * every helper reads starts from the same queue.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Null until open runs; it holds only the screen opened last, so any other controller a test
     * builds must be torn down by that test.
     */
    private var screen: ActivityController<AADetailActivity>? = null

    @After
    fun close() {
        // The ?. chain does nothing when no screen was opened; otherwise pause, stop and destroy
        // run in lifecycle order.
        screen?.pause()?.stop()?.destroy()
    }

    /** Opens the screen as the seed user 10001, as a feed card or a message does. */
    private fun open(id: String, from: String? = null): AADetailActivity {
        // Logging in before launch means the screen's first load requests already carry the user's
        // session.
        server.logIn()
        val intent = Intent(app, AADetailActivity::class.java).putExtra("key_id", id)
        // key_from is put only when given, so the default leaves the extra absent; the "message"
        // value makes the screen open the editor and finish.
        if (from != null) intent.putExtra("key_from", from)
        // setup() runs create, start, postCreate, resume and visible, so the screen has already
        // sent its load requests when this returns.
        screen = Robolectric.buildActivity(AADetailActivity::class.java, intent).setup()
        val a = screen!!.get()
        // The wait ends either when the title has text or when the screen finishes itself, so the
        // message case does not wait for a title that never comes.
        waitUntil { a.isFinishing || a.findViewById<TextView>(R.id.mTitleView).text.isNotEmpty() }
        // Extra settling gives the tab pages below the header time to load and lay out their rows.
        settle()
        return a
    }

    /** The config refresh the app runs at start (app info with the AA type colours). */
    private fun loadConfig() {
        // Starting the service only records its intent; runServices executes it, and the wait ends
        // once the app info is available through getAppInfo.
        AppService.startActionConfig(app)
        runServices()
        waitUntil { getAppInfo() != null }
    }

    /** Runs the services the app started (AppService, CommentService), as the system would. */
    private fun runServices() {
        // The loop drains the recorded starts; a service started while another is handled is
        // picked up by a later pass, and the loop ends once none is left.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Service>
            // create followed by one startCommand with start id 1 matches a single start by the
            // system; the service is never destroyed.
            Robolectric.buildService(cls, intent).create().startCommand(0, 1)
        }
    }

    /** Lets the main thread run its frames and timers, and the network answers arrive. */
    private fun settle() {
        // Ten rounds, each of 50 ms of looper time and 20 ms of real sleep, about 500 ms and 200
        // ms in total. The looper time runs posted frames and timers, and the sleep lets network
        // threads answer and post back.
        repeat(10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    /**
     * Depth-first and parent before children, including the root; hidden views are kept, so
     * callers filter them with isShown.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * Returns the first shown match in tree order and throws NoSuchElementException when nothing
     * matches.
     */
    private fun text(root: View, start: String): TextView =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString().startsWith(start) }

    /**
     * Matches the exact label, unlike text and shows, so a longer text that begins with the label
     * is never clicked.
     */
    private fun click(root: View, label: String) =
        views(root).filterIsInstance<TextView>().first { it.isShown && it.text.toString() == label }.performClick()

    private fun shows(root: View, start: String): Boolean {
        // A short idle comes first so that changes posted to the main thread apply before the
        // check; waitUntil relies on this when it polls shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        return views(root).filterIsInstance<TextView>().any { it.isShown && it.text.toString().startsWith(start) }
    }

    private fun dialog(): View {
        settle()
        // Settling first lets a dialog opened by the last click be created; getLatestDialog is
        // null when none was shown, and the !! on the window then fails.
        return ShadowDialog.getLatestDialog().window!!.decorView
    }

    private fun send(message: String) {
        // Used for both a new comment and a reply, because both open the same input dialog.
        val input = dialog()
        input.findViewById<EditText>(R.id.mMessageEditView).setText(message)
        input.findViewById<View>(R.id.mConfirmBtn).performClick()
    }

    private fun textOf(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * Date takes milliseconds, hence the multiplication by 1000; the format uses the JVM's default
     * time zone and locale.
     */
    private fun day(seconds: Long) = SimpleDateFormat("yyyy年MM月dd日").format(Date(seconds * 1000))

    @Test
    fun detailShowsHeaderTabsAndSharesWithTheAaTemplate() {
        // The config is loaded before the screen opens, so the type tag can take its colour from
        // the app info when the header is drawn.
        loadConfig()
        val a = open("2001")

        assertEquals("周末香山徒步AA约伴", textOf(a, R.id.mTitleView))
        val tag = a.findViewById<LinearLayout>(R.id.mTagsLayout).getChildAt(0) as TextView
        assertEquals("徒步", tag.text)
        // 0xFF4CAF50 is a Long literal, and toInt() turns it into the signed ARGB Int that the
        // drawable's fill colour reports.
        assertEquals(0xFF4CAF50.toInt(), (tag.background as GradientDrawable).color!!.defaultColor)
        assertEquals(day(1906851600), textOf(a, R.id.mTimeView))
        assertEquals("北京", textOf(a, R.id.mOPlaceView))
        // The header pager holds a single picture.
        assertEquals(1, a.findViewById<ViewPager>(R.id.mViewPager).adapter!!.count)
        (a.findViewById<View>(R.id.mPicture).parent as View).performClick()
        assertEquals(GPreviewActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        val stars = listOf(R.id.mStar0View, R.id.mStar1View, R.id.mStar2View, R.id.mStar3View, R.id.mStar4View)
        // Exactly two of the five level stars are selected.
        assertEquals(2, stars.count { a.findViewById<View>(it).isSelected })
        a.findViewById<View>(R.id.mAAHelpView).performClick()
        settle()
        assertEquals(1, a.supportFragmentManager.fragments.filterIsInstance<AALevelHelpDialog>().size)
        // The deadline is the start time minus 86400 seconds, one day earlier, followed by a fixed
        // suffix.
        assertEquals(day(1906851600 - 86400) + "截止报名", textOf(a, R.id.mSignProgress))
        assertEquals("已报名0/共10人", textOf(a, R.id.mSignStatusView))
        val root = a.window.decorView
        // Both checks need the tall screen qualifier, because tab pages below the header lay out
        // their rows only when they get a height.
        assertTrue(shows(root, "早上八点东门集合"))
        assertTrue(shows(root, "共2条评论"))

        a.findViewById<View>(R.id.mActionBtn).performClick()
        settle()
        // single() requires exactly one ShareDialog; its "key_json" argument carries the ShareInfo
        // with the aa template, the activity id and the organiser uid.
        val share = a.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single()
        val info = share.arguments!!.getSerializable("key_json") as ShareInfo
        assertEquals(listOf("aa", "2001", "10002"), listOf(info.template, info.id, info.uid))
    }

    @Test
    fun followTheOrganiser() {
        // The follow button is shown on activity 2003; after the click it hides once the server
        // has recorded the follow of uid 10003.
        val a = open("2003")
        val follow = a.findViewById<TextView>(R.id.mFollowView)
        assertTrue(follow.isShown)

        follow.performClick()
        waitUntil { !follow.isShown }
        assertTrue(server.get("follows/list?uid=10001&id=0").contains("\"uid\":\"10003\""))
    }

    @Test
    fun openedFromAMessageGoesOnToTheEditor() {
        // Opened with from = "message", the screen starts the editor for this activity and
        // finishes itself.
        val a = open("2002", from = "message")

        // nextStartedActivity removes the start from the queue, so each start can be read only
        // once.
        val next = shadowOf(app).nextStartedActivity
        assertEquals(PublishActivity::class.java.name, next.component!!.className)
        assertEquals("aa", next.getStringExtra("type"))
        val model = next.getSerializableExtra("key_create_model") as CreateNoteModel
        assertEquals(listOf("2002", "自驾、露营"), listOf(model.aa_id, model.aa_type))
        assertTrue(a.isFinishing)
    }

    @Test
    fun collectAndUncollect() {
        val a = open("2001")
        // A lambda, so every call queries the server again; activity 2001 starts out collected, so
        // the first click below uncollects it.
        val collected = { server.get("collects/list?uid=10001&id=0&source=aa").contains("\"aa_id\":\"2001\"") }
        assertTrue(collected())

        a.findViewById<View>(R.id.mCollectBtn).performClick()
        // Collecting goes through a service, so the toast and the server change appear only after
        // runServices has run it.
        runServices()
        waitUntil { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
        assertFalse(collected())
        a.findViewById<View>(R.id.mCollectBtn).performClick()
        runServices()
        waitUntil { ShadowToast.getTextOfLatestToast() == "收藏成功" }
        assertTrue(collected())
    }

    @Test
    fun signUpThenCancel() {
        val a = open("2001")
        val sign = a.findViewById<TextView>(R.id.mSignBtn)
        assertEquals("立即报名", sign.text)

        sign.performClick()
        settle()
        // Signing up first shows a reminder DialogFragment; single() fails unless exactly one is
        // attached.
        val remind = a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        remind.requireView().findViewById<View>(R.id.mOkBtn).performClick()
        runServices()
        // The label flips only after the service has run and the server has answered, and the
        // count then goes from 0 to 1.
        waitUntil { sign.text == "取消报名" }
        assertEquals("已报名1/共10人", textOf(a, R.id.mSignStatusView))
        // The server's detail reports product_status 8 while signed up and 1 after cancelling.
        assertTrue(server.get("aa/detail?aa_id=2001").contains("\"product_status\":\"8\""))

        sign.performClick()
        // Cancelling asks for confirmation in a plain dialog, so it is found through ShadowDialog
        // rather than the fragment manager.
        click(dialog(), "确认取消")
        runServices()
        waitUntil { sign.text == "立即报名" }
        assertEquals("已报名0/共10人", textOf(a, R.id.mSignStatusView))
        assertTrue(server.get("aa/detail?aa_id=2001").contains("\"product_status\":\"1\""))
    }

    @Test
    fun signUpRefusedByTheServerShowsItsMessageAndChangesNothing() {
        val a = open("2001")
        // Cancels activity 2001 on the server with test-token-2 before the user signs up, so the
        // sign-up request is refused.
        server.get("aa/cancel?aa_id=2001", "test-token-2")

        a.findViewById<View>(R.id.mSignBtn).performClick()
        settle()
        a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
            .requireView().findViewById<View>(R.id.mOkBtn).performClick()
        runServices()
        // The toast carries the server's refusal message, while the label and the count keep their
        // starting values.
        waitUntil { ShadowToast.getTextOfLatestToast() == "活动已取消" }
        assertEquals("立即报名", textOf(a, R.id.mSignBtn))
        assertEquals("已报名0/共10人", textOf(a, R.id.mSignStatusView))
    }

    /** The list of AA activities I joined (a tab of the "My" page), open while I cancel from the detail. */
    @Test
    fun cancellingASignUpTakesTheActivityOffMyJoinedList() {
        // Signs up for 2001 on the server before any screen exists, so the joined list has the
        // activity when it loads.
        server.get("aa/order/add?aa_id=2001")
        // A bare AppCompatActivity hosts the list fragment alone; it stays alive while the detail
        // screen opens over it.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        val mine = host.get()
        server.logIn()
        // commitNow attaches the fragment at once, so its view exists before the wait.
        mine.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, NotesSelfFragment.newInstance("10001", NotesSelfFragment.TYPE_AA_APPLY)).commitNow()
        waitUntil { shows(mine.window.decorView, "周末香山徒步AA约伴") }

        val a = open("2001")
        a.findViewById<View>(R.id.mSignBtn).performClick()
        click(dialog(), "确认取消")
        runServices()
        waitUntil { textOf(a, R.id.mSignBtn) == "立即报名" }
        settle()
        // The list must drop the activity without being reloaded by the test, so the cancel on the
        // detail screen has to reach the list that is already open.
        assertFalse(shows(mine.window.decorView, "周末香山徒步AA约伴"))
        // This controller is not stored in screen, so close would not tear it down.
        host.pause().stop().destroy()
    }

    @Test
    fun ownerEditOpensTheEditor() {
        // Activity 2002 belongs to user 10001, so the owner's edit button is shown.
        val a = open("2002")
        val edit = a.findViewById<TextView>(R.id.mEditBtn)
        assertEquals("编辑", edit.text)

        edit.performClick()
        // The editor is started for a result on the activity's own shadow, with request code 102,
        // from "edit" and the activity's model.
        val next = shadowOf(a).nextStartedActivityForResult
        assertEquals(PublishActivity::class.java.name, next.intent.component!!.className)
        assertEquals(102, next.requestCode)
        assertEquals("edit", next.intent.getStringExtra("from"))
        assertEquals("2002", (next.intent.getSerializableExtra("key_create_model") as CreateNoteModel).aa_id)
    }

    @Test
    fun commentTabPostsAndReplies() {
        val a = open("2001")
        val root = a.window.decorView

        a.findViewById<View>(R.id.mCommentBtn).performClick()
        // The comment button opens the input dialog; the posted text must appear both in the tab
        // and in the server's comment list for 2001.
        send("几点集合？")
        waitUntil { shows(root, "几点集合？") }
        assertTrue(server.get("comments/list?note_id=2001&id=0&source=aa").contains("几点集合？"))

        // Tapping another user's comment opens a menu dialog, and its reply entry opens the input
        // dialog again.
        text(root, "建议带。").performClick()
        click(dialog(), "回复")
        send("好的，谢谢")
        // The shown reply is prefixed with the replied-to user's name, and the server lists it
        // under comment 3006.
        waitUntil { shows(root, "回复@背包客小林:好的，谢谢") }
        assertTrue(server.get("comments/list?note_id=2001&comment_id=3006&id=0").contains("好的，谢谢"))
    }

    @Test
    fun commentTabLikesDeletesOwnAndReports() {
        val a = open("2001")
        val root = a.window.decorView

        val own = text(root, "需要带登山杖吗？")
        // The comment text's parent row holds the like icon and the like count.
        val row = own.parent as View
        (row.findViewById<ImageView>(R.id.mAgreeIcon)).performClick()
        // The like count goes from empty to 1, and the server reports like_status 1.
        waitUntil { row.findViewById<TextView>(R.id.mAgreeCountView).text == "1" }
        assertTrue(server.get("comments/list?note_id=2001&id=0&source=aa").contains("\"like_status\":\"1\""))

        text(root, "建议带。").performClick()
        click(dialog(), "举报")
        val report = shadowOf(app).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        // Reporting another user's comment opens ReportActivity with that user's uid 10002 and
        // report type "5".
        assertEquals(listOf("10002", "5"), listOf(report.getStringExtra("key_id"), report.getStringExtra("key_type")))

        text(root, "需要带登山杖吗？").performClick()
        // Deleting the user's own comment goes through a menu and then a confirmation, and the
        // deletion runs in a service; the row then shows a deleted placeholder and the server no
        // longer lists the text.
        click(dialog(), "删除评论")
        click(dialog(), "确定")
        runServices()
        waitUntil { shows(root, "此评论已删除") }
        assertFalse(server.get("comments/list?note_id=2001&id=0&source=aa").contains("需要带登山杖吗？"))
    }

    @Test
    fun signUpListOpensTheFlutterPage() {
        val a = open("2001")

        a.findViewById<View>(R.id.mAASignLayout).performClick()
        val next = shadowOf(app).nextStartedActivity
        assertEquals(MyFlutterActivity::class.java.name, next.component!!.className)
        // The route carries the activity id, the organiser, the capacity of 10 and the current
        // count of 0 as query parameters, spelled exactly as the screen builds them.
        assertEquals("aa_apply?id=2001&proudct_id=10002&total=10&ready_num=0", next.getStringExtra("key_route"))
    }
}
