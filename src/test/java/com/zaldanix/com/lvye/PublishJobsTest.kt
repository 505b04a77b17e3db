/*
 * Robolectric tests publish picture notes, video notes, travel notes and AA activities the way a
 * user does: from Home's publish menu through PublishActivity and its helper screens (tags, sort,
 * city list, previews, video editor). Results are checked on the StubServerRule through parsed
 * JSON and in Realm through the CreateRealmEntity drafts. Each screen built through build is kept
 * in started, and close() ends them all after the test. Permission prompts are answered by grant,
 * and the service starts that Robolectric only records are run by runService. Touches are built as
 * MotionEvents in window coordinates. Uploads go through Home's banner queue, which is watched
 * through bannerText.
 */
package com.zaldanix.com.lvye

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.editor.EditorMediaActivity
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getCityGroup
import com.zaldanix.addresssdk.citylist.CityListActivity
import com.zaldanix.com.lvye.callback.PublishCallback
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.fragment.NotesFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.pickFiles
import testsupport.waitUntil
import java.io.File
import java.time.Duration

/** Publishing (jobs J31 to J40) as a user does it from Home's centre button, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class PublishJobsTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * A getter, so every use reads the current test's application.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Controllers in the order they were built.
     */
    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun close() {
        // Ends the screens so their event-bus and user-centre registrations do not reach the next test.
        started.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    /** Logs in as the seed user of the token, as the app keeps it after login, with no local drafts left. */
    private fun login(token: String = "test-token-1") {
        server.logIn(token)
        // Deletes every CreateRealmEntity in one transaction, so draft counts in each test start
        // at zero.
        val realm = RealmOperationHelper.getInstance().realm
        realm.executeTransaction { realm.where(CreateRealmEntity::class.java).findAll().deleteAllFromRealm() }
    }

    /** Runs the app service's job last asked for with an action ending in [action], as the service would. */
    private fun runService(action: String) {
        // Drains every recorded service start and keeps the last one whose action ends with the
        // suffix, discarding the others. last throws if none matches.
        val intent = generateSequence { shadowOf(app).nextStartedService }.last { it.action!!.endsWith(action) }
        // Runs that job at once on the test thread.
        Robolectric.buildIntentService(AppService::class.java, intent).create().handleIntent()
    }

    /** The app's config job: app info (tags, AA types) and the city list. */
    private fun config() {
        AppService.startActionConfig(app)
        runService("CONFIG")
        // Both cached values are filled once the config job's requests return, so this polls until
        // both are non-null.
        waitUntil { getAppInfo() != null && getCityGroup() != null }
    }

    private fun <T : Activity> build(intent: Intent): ActivityController<T> {
        // The activity class comes from the intent's component, so any recorded start can be built
        // with this.
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        started += controller
        return controller
    }

    private fun <T : Activity> start(intent: Intent): T = build<T>(intent).get()

    /** Home with its first tab (the feed, where the publish banner is) shown. */
    private fun home(): HomeActivity {
        val home: HomeActivity = start(Intent(app, HomeActivity::class.java))
        // Selects the first tab, which holds the publish banner.
        home.findViewById<View>(R.id.mTab1Layout).performClick()
        idle()
        return home
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Answers the last permission request as granted, as the system dialog would. */
    private fun grant(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        // Returns the last request's code and permissions with a single granted result.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    /** Opens the publish menu from the centre button and taps [button]; answers the camera request. */
    private fun publishMenu(home: HomeActivity, button: Int): Intent? {
        // The centre button opens the menu dialog. The chosen entry asks Home for the camera, and
        // only after grant does the start get recorded.
        home.findViewById<View>(R.id.mFloatBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(button).performClick()
        grant(home)
        // Null when no activity was started.
        return shadowOf(app).nextStartedActivity
    }

    private fun editor(home: HomeActivity, button: Int): ActivityController<PublishActivity> = build(publishMenu(home, button)!!)

    private fun PublishActivity.fragment() = supportFragmentManager.findFragmentById(R.id.container)!!

    private fun PublishActivity.data() = (fragment() as PublishCallback).getData()

    /** A small PNG in the app's files, as a picked photo would be. */
    private fun photo(name: String): String {
        val file = File(app.filesDir, name)
        // Writes fixed bytes decoded from base64 so that image code gets a real file.
        file.writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg=="))
        return file.path
    }

    /** The video editor's round trip: it asks the system for a video, copies it and hands its path back to the editor. */
    private fun pickVideo(publish: ActivityController<PublishActivity>) {
        // PublishActivity only records the editor's start, so the editor is built here from that
        // intent.
        val editor: EditorMediaActivity = start(shadowOf(publish.get()).nextStartedActivity)
        // A 2048-byte file of zeros serves as the video.
        val video = File(app.filesDir, "clip.mp4").apply { writeBytes(ByteArray(2048)) }
        // Answers the editor's own pick request with the file's Uri.
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        // The editor then starts the intent back to the publish screen, which is delivered to its
        // onNewIntent.
        publish.newIntent(shadowOf(editor).nextStartedActivity)
    }

    /**
     * Depth-first. It returns performClick's result, which is true only when a listener ran, so a
     * matching TextView without one lets the search go on. any stops at the first success.
     */
    private fun clickText(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }

    private fun dialogView() = ShadowDialog.getLatestDialog().window!!.decorView

    /** Taps [text] in the dialog shown last. */
    private fun confirm(text: String) = check(clickText(dialogView(), text)) { "no $text" }

    /**
     * All events share one down time. The first point is DOWN, the last is UP and the ones between
     * are MOVE. With a single point, index 0 wins, so only a DOWN is sent.
     */
    private fun touch(view: View, vararg points: Pair<Float, Float>, holdMs: Long = 0) {
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, (x, y) ->
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; points.lastIndex -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            // Advances the clock 20 ms after each event, or holdMs after the DOWN. For example,
            // 700 ms turns the drag in j36 into a long press.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (i == 0 && holdMs > 0) holdMs else 20))
        }
        idle()
    }

    /** A finger tap on [view] through its window, as the lists' touch listeners see it. */
    private fun tap(view: View) {
        // Coordinates of the view's centre in the window. The touch goes to the root view so that
        // it passes through the hierarchy and the lists' touch listeners, as a finger's would.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        touch(view.rootView, x to y, x to y)
    }

    private fun row(list: RecyclerView, position: Int): View {
        // The row must be laid out after scrolling. The !! throws if the position still has no
        // holder.
        list.scrollToPosition(position)
        idle()
        return list.findViewHolderForLayoutPosition(position)!!.itemView
    }

    /** In a calendar: swipes on to next month (unless it shows it already) and taps the days given. */
    private fun pickDays(calendar: View, vararg days: Int, swipe: Boolean = true) {
        // A right-to-left swipe at y 200 across 90%, 50% and 10% of the width pages the calendar
        // one month on.
        if (swipe) touch(calendar, calendar.width * 0.9f to 200f, calendar.width * 0.5f to 200f, calendar.width * 0.1f to 200f)
        val next = java.util.Calendar.getInstance().apply { set(java.util.Calendar.DAY_OF_MONTH, 1); add(java.util.Calendar.MONTH, 1) }
        // DAY_OF_WEEK is 1 for Sunday, so first is the column of the 1st of next month, counting
        // from 0.
        val first = next.get(java.util.Calendar.DAY_OF_WEEK) - 1
        // One cell is 44 dp, converted to pixels.
        val cell = 44 * calendar.resources.displayMetrics.density
        for (day in days) {
            // Worked example: if the 1st is a Wednesday, first is 3, and day 10 gives i 12, which
            // is column 5 and row 1. That is tapped at x 5.5/7 of the width and y 2.5 cells, so
            // the grid starts one cell down.
            val i = first + day - 1
            val x = (i % 7 + 0.5f) * calendar.width / 7f
            val y = (i / 7 + 1.5f) * cell
            touch(calendar, x to y, x to y)
        }
    }

    private fun json(path: String, token: String = "test-token-1"): JsonObject = JsonParser.parseString(server.get(path, token)).asJsonObject

    /** The newest of the user's notes (or AA activities) on the server. */
    private fun newest(path: String) = json(path)["data"].asJsonArray[0].asJsonObject

    /**
     * The tests read travel drafts with type 0 and AA drafts with type 1.
     */
    private fun drafts(type: Int) = RealmOperationHelper.getInstance().realm.where1(CreateRealmEntity::class.java, type).findAll()

    private fun banner(home: HomeActivity) = home.findViewById<ViewGroup>(R.id.mPublishLayout)

    /**
     * With an empty banner, the safe calls yield null and toString gives "null", which never
     * equals the texts polled for.
     */
    private fun bannerText(home: HomeActivity) = banner(home).getChildAt(0)?.findViewById<TextView>(R.id.mUploadingView)?.text.toString()

    /** The notes listed in the home tab now shown. */
    private fun homeTab(home: HomeActivity): List<NotesResp> {
        val pager = home.findViewById<androidx.viewpager.widget.ViewPager>(R.id.mViewPager)
        // Looks through Home's child fragments for the NotesFragment inside the pager that is
        // currently visible, then reads its adapter's data list.
        val tab = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<NotesFragment>().first { it.view?.parent == pager && it.userVisibleHint }
        return (tab.view!!.findViewById<RecyclerView>(R.id.mRecyclerView).adapter as BaseRecyclerViewAdapter<NotesResp, *>).dataList
    }

    /** J31: AA needs a verified ID (else the Flutter "identify" page); the other entries open the composer. */
    @Test
    fun j31_publishMenu() {
        login("test-token-2")
        val home = home()
        val identify = publishMenu(home, R.id.mCreateAABtn)!!
        assertEquals(MyFlutterActivity::class.java.name, identify.component!!.className)
        assertEquals("identify", identify.getStringExtra("key_route"))
        val travel = publishMenu(home, R.id.mCreateCircleBtn)!!
        assertEquals(PublishActivity::class.java.name, travel.component!!.className)
        assertEquals("travel", travel.getStringExtra("type"))
    }

    /** J32, J35, J37: a picture note with text and a typed tag, published through Home's queue to the top of the feed tab. */
    @Test
    fun j32_pictureNote() {
        login()
        val home = home()
        val publish = editor(home, R.id.mCreatePicBtn).get()
        // The editor asks for its own permission when it opens.
        grant(publish)
        pickFiles(publish, photo("a.png"), photo("b.png"))
        publish.findViewById<TextView>(R.id.mContentView).text = "山顶风很大"
        // The title field lives in the fragment's view, not the activity's.
        publish.fragment().view!!.findViewById<TextView>(R.id.mTitleView).text = "周末爬山"
        publish.findViewById<View>(R.id.mAddTagLayout).performClick()
        // The tag screen is only recorded, so it is built from its intent. Saving it gives the
        // typed tag back to the editor.
        val tags: Activity = start(shadowOf(publish).nextStartedActivity)
        tags.findViewById<TextView>(R.id.mEditView).text = "登山"
        tags.findViewById<View>(R.id.mSaveText).performClick()
        publish.findViewById<View>(R.id.mPublish).performClick()
        confirm("确定发布")
        waitUntil { bannerText(home) == "发布成功" }
        val note = newest("notes/list?uid=10001")
        assertEquals("周末爬山", note["title"].asString)
        assertEquals("山顶风很大", note["content"].asString)
        // Tags come back as a JSON array string.
        assertEquals("[\"登山\"]", note["tags"].toString())
        assertEquals(2, json("notes/detail?note_id=${note["id"].asString}")["data"].asJsonObject["media_infos"].asJsonArray.size())
        assertEquals("周末爬山", homeTab(home)[0].title)
    }

    /** J32, J37: a video note: the menu's local video goes through the video editor; the queue uploads it and sends v_source. */
    @Test
    fun j32_videoNote() {
        login()
        val home = home()
        home.findViewById<View>(R.id.mFloatBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mCreateVideoBtn).performClick()
        // Item 1 of the chooser opens the local video path.
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        grant(home)
        val publish = build<PublishActivity>(shadowOf(app).nextStartedActivity)
        pickVideo(publish)
        publish.get().fragment().view!!.findViewById<TextView>(R.id.mTitleView).text = "雪山延时"
        publish.get().findViewById<View>(R.id.mPublish).performClick()
        confirm("确定发布")
        waitUntil { bannerText(home) == "发布成功" }
        val note = newest("notes/list?uid=10001")
        assertEquals("雪山延时", note["title"].asString)
        assertEquals("2", note["type"].asString)
        // v_source must be an app/ path with hex digits and dashes, ending in .mp4.
        assertTrue(note["v_source"].asString, note["v_source"].asString.matches(Regex("app/[-0-9a-f]+\\.mp4")))
    }

    /** J33, J35: a travel note: cover, title, text with a photo and a video inline, a typed tag and one of the app's; the queue sends it. */
    @Test
    fun j33_travelNote() {
        login()
        // Config loads the app's own tags, which show up as chips after the typed tag.
        config()
        val home = home()
        val controller = editor(home, R.id.mCreateCircleBtn)
        val publish = controller.get()
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        tap(row(list, 0).findViewById(R.id.mEmptyLayout))
        grant(publish)
        pickFiles(publish, photo("cover.png"))
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "武功山两日"
        val text = row(list, 2).findViewById<EditText>(R.id.mContentView)
        text.setText("第一天上山")
        // The cursor is placed at the end before tapping, so the inserted photo goes after this
        // text block.
        text.setSelection(text.length())
        tap(text)
        publish.findViewById<View>(R.id.mPicLayout).performClick()
        grant(publish)
        pickFiles(publish, photo("top.png"))
        // Row 4 is the empty text block added after the photo. Tapping it makes the video go after
        // the photo.
        tap(row(list, 4))
        publish.findViewById<View>(R.id.mVideoLayout).performClick()
        pickVideo(controller)
        // The last row holds the tag controls.
        tap(row(list, list.adapter!!.itemCount - 1).findViewById(R.id.mAddTagView))
        val tags: Activity = start(shadowOf(publish).nextStartedActivity)
        tags.findViewById<TextView>(R.id.mEditView).text = "溯溪"
        tags.findViewById<View>(R.id.mSaveText).performClick()
        val chips = row(list, list.adapter!!.itemCount - 1).findViewById<RecyclerView>(R.id.mRecyclerView)
        idle()
        val chip = { i: Int -> chips.findViewHolderForLayoutPosition(i)!!.itemView as TextView }
        // The typed tag comes first, followed by the app's tags.
        assertEquals(listOf("溯溪", "徒步", "露营"), (0..2).map { chip(it).text.toString() })
        // Tapping the third chip selects it, so it is sent with the typed tag.
        chip(2).performClick()
        publish.findViewById<View>(R.id.mPublish).performClick()
        confirm("确定发布")
        waitUntil { bannerText(home) == "发布成功" }
        val id = newest("notes/list?uid=10001")["id"].asString
        val note = json("notes/detail?note_id=$id")["data"].asJsonObject
        assertEquals("武功山两日", note["title"].asString)
        assertEquals("[\"溯溪\",\"露营\"]", note["tags"].toString())
        val body = note["travel_content"].asJsonArray.map { it.asJsonObject }
        assertEquals(listOf("text", "image", "video"), body.map { it["type"].asString })
        assertTrue(body[1]["image"].asString.endsWith(".png") && body[2]["video"].asString.endsWith(".mp4") && note["cover"].asString.endsWith(".png"))
        // Publishing leaves no travel draft behind.
        assertEquals(0, drafts(0).size)
    }

    /** J33: a photo put in the body is taken out again with the empty text block after it. */
    @Test
    fun j33_removeInlinePhoto() {
        login()
        val publish: PublishActivity = start(Intent(app, PublishActivity::class.java).putExtra("type", "travel"))
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        val text = row(list, 2).findViewById<EditText>(R.id.mContentView)
        text.setText("开头")
        text.setSelection(text.length())
        tap(text)
        publish.findViewById<View>(R.id.mPicLayout).performClick()
        grant(publish)
        pickFiles(publish, photo("x.png"))
        // Inserting the photo adds an image block (3) and a new text block (2) between the first
        // text and the last row (4).
        assertEquals(listOf(0, 1, 2, 3, 2, 4), publish.data().list!!.map { it.itemType })
        tap(row(list, 3).findViewById(R.id.mRemoveLayout))
        // Removing the photo also removes the empty text block that follows it.
        assertEquals(listOf(0, 1, 2, 4), publish.data().list!!.map { it.itemType })
        assertEquals("开头", publish.data().list!![2].content)
    }

    /** J33: after the screen turns, the editor still saves a draft and can be left. */
    @Test
    fun j33_editorAnswersAfterTheScreenTurns() {
        login()
        val controller = build<PublishActivity>(Intent(app, PublishActivity::class.java).putExtra("type", "travel"))
        // The activity is rebuilt for landscape, so the current instance is read from the
        // controller afterwards.
        controller.configurationChange(Configuration(app.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        val publish = controller.get()
        row(publish.findViewById(R.id.mTravelRecyclerView), 1).findViewById<TextView>(R.id.mTitleView).text = "转屏后的游记"
        publish.findViewById<View>(R.id.mSaveBtn).performClick()
        assertEquals("转屏后的游记", drafts(0).single().title)
        publish.onBackPressed()
        assertTrue(publish.isFinishing)
    }

    /** J33: editing a published travel note from its detail page (share sheet, edit) changes it on the server. */
    @Test
    fun j33_travelEdit() {
        login()
        val home = home()
        // key_type 5 is used to open this travel note.
        val detail: Activity = start(Intent(app, com.zaldanix.com.lvye.ui.NoteDetailActivity::class.java).putExtra("key_id", "1005").putExtra("key_type", 5))
        // The detail loads asynchronously, so the share button is tapped again on each poll until
        // a dialog shows an edit entry that takes the click.
        waitUntil { detail.findViewById<View>(R.id.mActionBtn).performClick(); ShadowDialog.getLatestDialog()?.let { clickText(it.window!!.decorView, "编辑") } == true }
        val publish: PublishActivity = start(shadowOf(detail).nextStartedActivity)
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        // In edit mode the publish button reads as a change submit.
        assertEquals("提交修改", publish.findViewById<TextView>(R.id.mPublish).text.toString())
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "武功山三天两夜（修订）"
        publish.findViewById<View>(R.id.mPublish).performClick()
        confirm("确定发布")
        waitUntil { bannerText(home) == "发布成功" }
        val note = json("notes/detail?note_id=1005")["data"].asJsonObject
        assertEquals("武功山三天两夜（修订）", note["title"].asString)
        // The body that was already there is kept.
        assertTrue(note["content"].asString.contains("第一天从龙山村上山"))
    }

    /** J39, J38: a saved travel draft is kept in Realm; leaving the editor sends it through the draft queue as a server draft. */
    @Test
    fun j39_savedDraft_j38_sentByDraftQueue() {
        login()
        val home = home()
        val publish = editor(home, R.id.mCreateCircleBtn).get()
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "未写完的游记"
        row(list, 2).findViewById<TextView>(R.id.mContentView).text = "先记一笔"
        publish.findViewById<View>(R.id.mSaveBtn).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        val draft = drafts(0).single()
        // Status 100 marks a saved draft waiting to be sent.
        assertEquals(100, draft.status)
        assertEquals("未写完的游记", draft.title)
        assertTrue(draft.content.contains("先记一笔"))
        publish.onBackPressed()
        assertTrue(publish.isFinishing)
        // Leaving the editor started the draft upload job. Running it sends the draft and removes
        // it from Realm.
        runService("UPLOAD_LOCAL_CREATE_DATA")
        waitUntil { drafts(0).isEmpty() }
        val box = json("notes/draftlist?time=0")["data"].asJsonArray.map { it.asJsonObject["title"].asString }
        assertTrue(box.toString(), "未写完的游记" in box)
        // The draft goes to the server's draft list, not to the published notes.
        assertTrue(json("notes/list?uid=10001")["data"].asJsonArray.none { it.asJsonObject["title"].asString == "未写完的游记" })
    }

    /** J34: an AA activity: cover, title (5 to 30), at most three types, intensity, members, dates, destination from the city list, details, a deadline before the start; aa/add. */
    @Test
    fun j34_aaPublish() {
        login()
        config()
        val home = home()
        val publish = editor(home, R.id.mCreateAABtn).get()
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        tap(row(list, 0).findViewById(R.id.mCloseView2))
        grant(publish)
        pickFiles(publish, photo("cover.png"))
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "武功山"
        // A 3-character title is below the 5-character minimum, so publishing is refused. The time
        // is kept because the button ignores fast repeat taps.
        publish.findViewById<View>(R.id.mPublish).performClick()
        val refused = System.currentTimeMillis()
        assertEquals("活动标题字数太少啦，请输入5-30个字", ShadowToast.getTextOfLatestToast())
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "周末武功山徒步"
        tap(row(list, 2).findViewById(R.id.mTypeView))
        val types = dialogView().findViewById<RecyclerView>(R.id.mRecyclerView)
        // Four types are tapped, but the activity ends up with three, the most allowed.
        for (i in 0..3) tap(types.findViewHolderForLayoutPosition(i)!!.itemView.findViewById(R.id.mTagView))
        dialogView().findViewById<View>(R.id.mOkView).performClick()
        tap(row(list, 3).findViewById(R.id.mTypeView))
        // The third intensity item leads to power "3".
        tap(dialogView().findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForLayoutPosition(2)!!.itemView.findViewById(R.id.mLevelItem))
        dialogView().findViewById<View>(R.id.mOkView).performClick()
        row(list, 4).findViewById<TextView>(R.id.mTitleView4).text = "12"
        tap(row(list, 5).findViewById(R.id.mTypeView))
        // Days 10 and 12 of next month become the activity's date range.
        pickDays(dialogView().findViewById(R.id.mCalendarView), 10, 12)
        dialogView().findViewById<View>(R.id.mSubmitBtn).performClick()
        tap(row(list, 6).findViewById(R.id.mTypeView))
        val cityRequest = shadowOf(publish).nextStartedActivity
        val cities: CityListActivity = start(cityRequest)
        // Row 1 of the city list must be the first hot city, as checked at the end.
        cities.findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForLayoutPosition(1)!!.itemView.performClick()
        // The city screen's result is handed back to the request it answers.
        shadowOf(publish).receiveResult(cityRequest, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
        row(list, 10).findViewById<TextView>(R.id.mContentView).text = "早上八点集合"
        // Row 8 opens the deadline calendar. swipe says whether it must be paged to next month
        // first.
        val deadline = { day: Int, swipe: Boolean ->
            tap(row(list, 8).findViewById(R.id.mCloseView5))
            pickDays(dialogView().findViewById(R.id.mCalendarView), day, swipe = swipe)
            dialogView().findViewById<View>(R.id.mSubmitBtn).performClick()
        }
        // A deadline of day 11 falls after the start on day 10, so it is refused.
        deadline(11, true)
        // The publish button ignores a tap within a second of the last one.
        waitUntil { System.currentTimeMillis() - refused > 1000 }
        publish.findViewById<View>(R.id.mPublish).performClick()
        val refusedAgain = System.currentTimeMillis()
        assertEquals("报名截止日期必须小于活动开始时间", ShadowToast.getTextOfLatestToast())
        // The second call does not swipe, so the calendar must already show next month.
        deadline(8, false)
        waitUntil { System.currentTimeMillis() - refusedAgain > 1000 }
        publish.findViewById<View>(R.id.mPublish).performClick()
        confirm("确定发布")
        waitUntil { publish.isFinishing }
        val aa = newest("aa/list?uid=10001")
        assertEquals("周末武功山徒步", aa["title"].asString)
        assertEquals(3, aa["type"].asJsonArray.size())
        assertEquals("3", aa["power"].asString)
        assertEquals(getCityGroup()!!.hotList!![0], aa["destination"].asString)
        // The start is day 10 and the deadline is day 8, which is 2 × 86400 = 172800 seconds. One
        // hour either way allows for a clock shift.
        assertTrue(aa["work_start_time"].asLong - aa["enroll_end_time"].asLong in 2 * 86400 - 3600..2 * 86400 + 3600)
        val detail = json("aa/detail?aa_id=${aa["id"].asString}")["data"].asJsonObject.toString()
        assertTrue(detail, detail.contains("\"member_num\":\"12\"") && detail.contains("早上八点集合"))
        // Publishing the AA leaves no AA draft.
        assertEquals(0, drafts(1).size)
        assertEquals("周末武功山徒步", homeTab(home)[0].title)
    }

    /** J34: the owner edits an activity from its detail page (aa/modify), then cancels it (aa/cancel). */
    @Test
    fun j34_aaModifyAndCancel() {
        login()
        config()
        home()
        val detail: Activity = start(Intent(app, com.zaldanix.com.lvye.ui.AADetailActivity::class.java).putExtra("key_id", "2002"))
        // The button only reads as edit once the owner's activity has loaded.
        waitUntil { detail.findViewById<TextView>(R.id.mEditBtn).text == "编辑" }
        detail.findViewById<View>(R.id.mEditBtn).performClick()
        // The edit intent is kept so that the editor can be opened again to cancel.
        val edit = shadowOf(detail).nextStartedActivity
        var publish: PublishActivity = start(edit)
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        row(list, 1).findViewById<TextView>(R.id.mTitleView).text = "川西自驾七日AA（改期）"
        publish.findViewById<View>(R.id.mOkBtn).performClick()
        confirm("确定修改")
        waitUntil { publish.isFinishing }
        val modified = json("aa/detail?aa_id=2002")["data"].asJsonObject["product_data"].asJsonObject
        assertEquals("川西自驾七日AA（改期）", modified["title"].asString)
        // Types that were not touched stay as they were.
        assertEquals("[\"自驾\",\"露营\"]", modified["type"].toString())
        val header = detail.findViewById<View>(R.id.mAAHeaderDetailHeader)
        // The open detail screen updates its header with the new title.
        waitUntil { header.findViewById<TextView>(R.id.mTitleView).text == "川西自驾七日AA（改期）" }
        publish = start(edit)
        publish.findViewById<View>(R.id.mCancelBtn).performClick()
        confirm("确定取消")
        waitUntil { publish.isFinishing }
        // After cancelling, product_status reads "3".
        assertEquals("3", json("aa/detail?aa_id=2002")["data"].asJsonObject["product_data"].asJsonObject["product_status"].asString)
    }

    /** J34, J39: saving an AA form keeps it in Realm as an AA draft, beside a travel draft saved before it. */
    @Test
    fun j34_aaSaveDraft_besideATravelDraft() {
        login()
        val travel: PublishActivity = start(Intent(app, PublishActivity::class.java).putExtra("type", "travel"))
        row(travel.findViewById(R.id.mTravelRecyclerView), 1).findViewById<TextView>(R.id.mTitleView).text = "未写完的游记"
        // Saves the travel draft first, so the AA save must not replace it.
        travel.findViewById<View>(R.id.mSaveBtn).performClick()
        val publish: PublishActivity = start(Intent(app, PublishActivity::class.java).putExtra("type", "aa"))
        row(publish.findViewById(R.id.mTravelRecyclerView), 1).findViewById<TextView>(R.id.mTitleView).text = "秋天去爬山"
        publish.findViewById<View>(R.id.mSaveBtn).performClick()
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast())
        assertEquals("秋天去爬山", drafts(1).single().title)
        assertEquals("未写完的游记", drafts(0).single().title)
    }

    /** J36: the body is reordered by dragging in the sort screen; the new order goes back to the editor. */
    @Test
    fun j36_sortBody() {
        login()
        val publish = editor(home(), R.id.mCreateCircleBtn).get()
        val list = publish.findViewById<RecyclerView>(R.id.mTravelRecyclerView)
        val text = row(list, 2).findViewById<EditText>(R.id.mContentView)
        text.setText("第一段")
        text.setSelection(text.length())
        tap(text)
        publish.findViewById<View>(R.id.mPicLayout).performClick()
        grant(publish)
        val picture = photo("mid.png")
        pickFiles(publish, picture)
        // Row 4 is the text block after the inserted photo.
        row(list, 4).findViewById<TextView>(R.id.mContentView).text = "第二段"
        publish.findViewById<View>(R.id.mSortBtn).performClick()
        val request = shadowOf(publish).nextStartedActivity
        val sort: Activity = start(request)
        val grid = sort.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The drag starts at item 0 and ends at 90% across item 2.
        val from = grid.findViewHolderForLayoutPosition(0)!!.itemView
        val to = grid.findViewHolderForLayoutPosition(2)!!.itemView
        val a = IntArray(2).also { from.getLocationInWindow(it) }
        val b = IntArray(2).also { to.getLocationInWindow(it) }
        val y = a[1] + from.height / 2f
        val x0 = a[0] + from.width / 2f
        val x1 = b[0] + to.width * 0.9f
        // Eight points spaced evenly from x0 (step 0) to x1 (step 7), sent after a 700 ms hold so
        // the drag begins.
        touch(from.rootView, *Array(8) { (x0 + (x1 - x0) * it / 7) to y }, holdMs = 700)
        sort.findViewById<View>(R.id.mCompleteView).performClick()
        // The sort screen's result is handed back to the editor's request.
        shadowOf(publish).receiveResult(request, shadowOf(sort).resultCode, shadowOf(sort).resultIntent)
        idle()
        // Keeps non-empty text blocks and photo blocks, using a block's content or else its cover.
        val body = publish.data().list!!.filter { it.itemType == 2 && !it.content.isNullOrEmpty() || it.itemType == 3 }.map { it.content ?: it.cover }
        assertEquals(listOf(picture, "第二段", "第一段"), body)
    }

    /** J40: a photo and a video are each opened from the composer's strip and deleted in their preview. */
    @Test
    fun j40_previewDelete() {
        login()
        val home = home()
        val pictures = editor(home, R.id.mCreatePicBtn)
        grant(pictures.get())
        val six = (1..6).map { photo("$it.png") }
        pickFiles(pictures.get(), *six.toTypedArray())
        val strip = pictures.get().findViewById<View>(R.id.mPhotoSelectView).findViewById<RecyclerView>(R.id.mRecyclerView)
        // Row 1 is the second photo.
        row(strip, 1).performClick()
        val preview: Activity = start(shadowOf(pictures.get()).nextStartedActivity)
        assertTrue(preview.findViewById<View>(R.id.mDelIcon).isShown)
        preview.findViewById<View>(R.id.mDelIcon).performClick()
        confirm("删除")
        // The second photo's path is the one removed.
        assertEquals(six - six[1], pictures.get().data().media_infos)
        // The freed place can be filled again from the add tile.
        val asked = shadowOf(pictures.get()).lastRequestedPermission
        // With five photos left, row 5 is the add tile again.
        row(strip, 5).performClick()
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // A different request object means the add tile asked for permission again.
        assertTrue(asked !== shadowOf(pictures.get()).lastRequestedPermission)
        grant(pictures.get())
        pickFiles(pictures.get(), photo("7.png"))
        assertEquals(6, pictures.get().data().media_infos!!.size)
        // This editor ends here before the video one opens. close() ends it again under
        // runCatching.
        pictures.pause().stop().destroy()

        home.findViewById<View>(R.id.mFloatBtn).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.mCreateVideoBtn).performClick()
        shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        grant(home)
        val videos = build<PublishActivity>(shadowOf(app).nextStartedActivity)
        pickVideo(videos)
        assertEquals(1, videos.get().data().media_infos!!.size)
        val thumbs = videos.get().findViewById<View>(R.id.mPhotoSelectView).findViewById<RecyclerView>(R.id.mRecyclerView)
        row(thumbs, 0).performClick()
        val player: Activity = start(shadowOf(videos.get()).nextStartedActivity)
        player.findViewById<View>(R.id.mDelIcon).performClick()
        confirm("删除")
        // Deleting in the player removes the only video.
        assertEquals(emptyList<String>(), videos.get().data().media_infos)
    }

    /** A picture note composed from the menu up to the publish confirmation. */
    private fun composePicture(home: HomeActivity, title: String, picture: String = photo("$title.png")) {
        val publish = editor(home, R.id.mCreatePicBtn).get()
        grant(publish)
        pickFiles(publish, picture)
        publish.fragment().view!!.findViewById<TextView>(R.id.mTitleView).text = title
        publish.findViewById<View>(R.id.mPublish).performClick()
    }

    private fun network(on: Boolean) {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Connected Wi-Fi when on. When off, there is no active network at all.
        connectivity.setActiveNetworkInfo(if (on) org.robolectric.shadows.ShadowNetworkInfo.newInstance(
            android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED) else null)
    }

    /** Publishes the composed note while the network drops right after: the upload waits, paused. */
    private fun publishGoingOffline(home: HomeActivity, title: String) {
        composePicture(home, title)
        // Sends a connectivity change before the confirm.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        confirm("确定发布")
        // The network drops right after the confirm, before the main looper runs the upload.
        network(false)
        idle()
        assertEquals("似乎已断开与互联网的连接", bannerText(home))
        assertTrue(banner(home).getChildAt(0).findViewById<View>(R.id.mPublishRetryBtn).isShown)
    }

    private fun titles() = json("notes/list?uid=10001")["data"].asJsonArray.map { it.asJsonObject["title"].asString }

    /** J37: a note paused by a lost network is closed from the banner (never sent); another is retried once online and sent. */
    @Test
    fun j37_pausedOfflineCloseAndRetry() {
        login()
        val home = home()
        publishGoingOffline(home, "断网关闭")
        banner(home).getChildAt(0).findViewById<View>(R.id.mCloseView).performClick()
        // Advances the clock two seconds before checking that the banner is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(0, banner(home).childCount)
        network(true)
        publishGoingOffline(home, "断网重试")
        // The network is back before retry is tapped.
        network(true)
        banner(home).getChildAt(0).findViewById<View>(R.id.mPublishRetryBtn).performClick()
        waitUntil { bannerText(home) == "发布成功" }
        // Only the retried note reaches the server. The closed one is never sent.
        assertEquals(listOf("断网重试"), titles().filter { it.startsWith("断网") })
    }

    /** J37: behind a paused upload at most five notes wait; once retried they go one after another; a failed compression drops its note. */
    @Test
    fun j37_queueOfFive() {
        login()
        val home = home()
        publishGoingOffline(home, "第0篇")
        network(true)
        // Note 0 is paused, then notes 1 to 5 are composed. The toast and the five banner entries
        // show that note 5 is refused.
        for (i in 1..5) {
            composePicture(home, "第${i}篇")
            confirm("确定发布")
        }
        assertEquals("最多执行5个上传操作", ShadowToast.getTextOfLatestToast())
        assertEquals(5, banner(home).childCount)
        // Removing note 2's picture makes its compression fail.
        File(app.filesDir, "第2篇.png").delete()
        banner(home).getChildAt(0).findViewById<View>(R.id.mPublishRetryBtn).performClick()
        // Waits until the queue gets through to a success.
        waitUntil { ShadowToast.getTextOfLatestToast() == "发布成功" }
        // showedToast searches every toast shown, not only the last one.
        assertTrue(ShadowToast.showedToast("发布失败，重新发布"))
        // Newest first. Note 2 was dropped and note 5 was never queued.
        assertEquals(listOf("第4篇", "第3篇", "第1篇", "第0篇"), titles().filter { it.endsWith("篇") })
    }

    /** J38: a draft the server cannot be reached for stays in Realm, set back to waiting (100). */
    @Test
    fun j38_draftKeptWhenServerUnreachable() {
        login()
        val publish: PublishActivity = start(Intent(app, PublishActivity::class.java).putExtra("type", "travel"))
        row(publish.findViewById(R.id.mTravelRecyclerView), 1).findViewById<TextView>(R.id.mTitleView).text = "离线草稿"
        publish.findViewById<View>(R.id.mSaveBtn).performClick()
        publish.onBackPressed()
        // Stopping the HTTP server at once makes the draft's request fail.
        server.server.stop(0)
        runService("UPLOAD_LOCAL_CREATE_DATA")
        // Right after the job runs, the draft reads 10. Once the failure is handled it goes back
        // to 100.
        assertEquals(10, drafts(0).single().status)
        waitUntil { drafts(0).single().status == 100 }
        assertEquals("离线草稿", drafts(0).single().title)
    }
}
