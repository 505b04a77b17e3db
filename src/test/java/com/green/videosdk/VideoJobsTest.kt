/*
 * Exercises the video feed, its comment sheet, compression, the recorder and editor entry points,
 * and the music lists under Robolectric. Tests that need data run against a StubServerRule,
 * seeding it with form POSTs as other users and reading it back with server.get; tests marked
 * NoServer skip the rule entirely. Each test builds activities by hand, clicks views, and polls
 * with waitUntil until the UI or the server shows the expected state. The helpers find dialogs by
 * fragment class name, walk the view tree for shown text and fake a finger swipe, while
 * MusicProvider answers the MediaStore audio query the music views make.
 */
package com.green.videosdk

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.provider.MediaStore
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.apsaravideo.music.music.MusicFilesView
import com.aliyun.svideo.base.OnMusicItemListener
import com.aliyun.svideo.base.http.MusicFileBean
import com.aliyun.svideo.editor.EditorMediaActivity
import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity
import com.aliyun.svideo.recorder.view.music.MusicFilesDialog
import com.dueeeke.videoplayer.player.VideoView
import com.google.gson.Gson
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.manager.UserCenter
import com.green.videosdk.compress.VideoCompressAsyncTask
import com.green.videosdk.ui.MainVideoActivity
import com.green.videosdk.utils.getLocalVideoWHByOOS
import com.green.videosdk.utils.jumpToEditor
import com.green.videosdk.utils.jumpToRecorder
import com.orhanobut.hawk.Hawk
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.comment.CommentService
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast
import testsupport.HOST
import testsupport.StubServerRule
import testsupport.waitUntil
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    /** Tests marked [NoServer] run without the stand-in server. */
    annotation class NoServer

    private val server = StubServerRule()

    @get:Rule
    val serverRule = TestRule { base, test -> if (test.getAnnotation(NoServer::class.java) != null) base else server.apply(base, test) }

    @Before
    fun login() {
        // Runs before every test, NoServer ones included. test-token-1 is the user whose own
        // actions are checked, while posts made with test-token-2 come from someone else.
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
    }

    /** J54: a video note opens the feed with the other videos; it plays; follow, like, collect, comment, share, author. */
    @Test
    fun videoFeed() {
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        val pager = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The pager must hold two videos and the player must be playing before anything is
        // checked.
        waitUntil { pager.adapter!!.itemCount == 2 && player(activity)?.isPlaying == true }
        assertEquals("http://api.test.server.example/files/note-1002.mp4", url(player(activity)!!))
        assertTrue(shows(activity, "云端徒步"))

        activity.findViewById<View>(R.id.mFollowView).performClick()
        waitUntil { activity.findViewById<View>(R.id.mHasFollowView).isShown }
        activity.findViewById<View>(R.id.mAgreeBtn).performClick()
        // Like and collect are checked in the server's note detail, not in the UI.
        waitUntil { server.get("notes/detail?note_id=1002").contains("\"like_status\":\"1\"") }
        activity.findViewById<View>(R.id.mCollectBtn).performClick()
        waitUntil { server.get("notes/detail?note_id=1002").contains("\"collect_status\":\"1\"") }
        // The follow is read back from the server's follow list for uid 10001.
        assertTrue(server.get("follows/list?uid=10001&id=0").contains("云端徒步"))

        activity.findViewById<View>(R.id.mEditView).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.mMessageEditView).setText("好壮观")
        input.findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { server.get("comments/list?note_id=1002&id=0").contains("好壮观") }

        activity.findViewById<View>(R.id.mMoreView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The more button opens a dialog fragment, matched by its simple class name ShareDialog.
        assertTrue(activity.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ShareDialog" })

        activity.findViewById<View>(R.id.mAuthorIcon).performClick()
        val profile = shadowOf(activity.application).nextStartedActivity
        assertEquals("com.zaldanix.com.lvye.ui.UserCenterActivity", profile.component!!.className)
        // The author icon starts the user center with the author's id, 10003, as extra "id".
        assertEquals("10003", profile.getStringExtra("id"))
    }

    /** J54 paging: swiping down the feed, the next page is asked for once fewer than five unseen videos remain. */
    @Test
    fun videoFeedPaging() {
        repeat(11) {
            // Eleven more video notes from another user, titled 山谷 0 to 山谷 10, each with its own
            // mp4 and cover path.
            post("notes/add", "test-token-2", "type" to "2", "title" to "山谷 $it", "v_source" to "/files/v-$it.mp4", "cover" to "/files/v-$it.png")
        }
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        val pager = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The feed first shows 11 items; paging is measured from there.
        waitUntil { pager.adapter!!.itemCount == 11 && player(activity)?.isPlaying == true }
        // Each swipe moves one video, so five land on position 5 of 0..10, with positions 6 to 10
        // still unseen.
        for (page in 1..5) swipeUp(pager)
        // Five unseen remain: no page is asked for yet.
        runCatching { waitUntil(1500) { pager.adapter!!.itemCount != 11 } }
        assertEquals(11, pager.adapter!!.itemCount)
        // The sixth swipe leaves four unseen, so the next page is asked for and the count goes
        // from 11 to 13.
        swipeUp(pager)
        waitUntil { pager.adapter!!.itemCount == 13 }
        // After six swipes the player plays the clip posted as v-5.
        assertEquals("http://api.test.server.example/files/v-5.mp4", url(player(activity)!!))
    }

    /** J55: the comment sheet of a video: its list, a new comment, a reply, a like. */
    @Test
    fun videoComments() {
        post("comments/add", "test-token-2", "note_id" to "1002", "content" to "拍得真好")
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        waitUntil { player(activity)?.isPlaying == true }
        activity.findViewById<View>(R.id.mCommentBtn).performClick()
        val sheet = sheet(activity)
        waitUntil { shows(sheet, "拍得真好") }
        // The header counts the one comment posted before the sheet opened.
        assertTrue(shows(sheet, "1条评论"))

        sheet.findViewById<View>(R.id.mEditView).performClick()
        send("我也想去")
        waitUntil { shows(sheet, "我也想去") }

        // Tapping a comment's text opens the BottomAlertDialog menu; "回复" there opens the input
        // dialog for a reply to that comment.
        tap(commentRow(sheet, "拍得真好").findViewById(R.id.mCommentContentView))
        clickText(dialogOf(activity, "BottomAlertDialog"), "回复")
        send("几月去的？")
        // A reply shows inside its main comment's row, not as a row of its own.
        waitUntil { shows(commentRow(sheet, "拍得真好"), "几月去的？") }
        assertTrue(server.get("comments/list?note_id=1002&id=0").contains("几月去的？"))

        commentRow(sheet, "拍得真好").findViewById<View>(R.id.mAgreeIcon).performClick()
        // The icon's selected state is the UI's mark of the like; the server's list must show
        // like_status 1 too.
        waitUntil { commentRow(sheet, "拍得真好").findViewById<View>(R.id.mAgreeIcon).isSelected }
        assertTrue(server.get("comments/list?note_id=1002&id=0").contains("\"like_status\":\"1\""))
    }

    /** J55: a long sheet: its second page keeps the count; a comment's replies open page by page to the last. */
    @Test
    fun videoCommentPages() {
        // The new comment's id is cut out of the raw JSON answer, between "id":" and the next
        // quote.
        val root = post("comments/add", "test-token-2", "note_id" to "1002", "content" to "楼主好").substringAfter("\"id\":\"").substringBefore("\"")
        repeat(13) { post("comments/add", "test-token-2", "note_id" to "1002", "comment_id" to root, "content" to "回复$it") }
        // One root, 13 replies to it and 10 more top-level comments make 24 in all, the count the
        // header must show.
        repeat(10) { post("comments/add", "test-token-2", "note_id" to "1002", "content" to "评论$it") }
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        waitUntil { player(activity)?.isPlaying == true }
        activity.findViewById<View>(R.id.mCommentBtn).performClick()
        val sheet = sheet(activity)
        val list = sheet.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The first page holds 10 main comments; scrolling to the bottom loads the 11th, and a
        // further scroll finds no more.
        waitUntil { list.adapter!!.itemCount == 10 }
        assertTrue(shows(sheet, "24条评论"))
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 11 }
        list.scrollBy(0, 100000)
        shadowOf(Looper.getMainLooper()).idle()
        // The count stays at 24 after the second page loads.
        assertTrue(shows(sheet, "24条评论"))

        // The label counts the replies not yet shown: 11 of the 13 at first, then 1 after the
        // first expand. Once 回复12 shows, the label is gone.
        clickText(commentRow(sheet, "楼主好"), "展开 11 条回复")
        waitUntil { shows(commentRow(sheet, "楼主好"), "回复11") }
        clickText(commentRow(sheet, "楼主好"), "展开 1 条回复")
        waitUntil { shows(commentRow(sheet, "楼主好"), "回复12") }
        assertTrue(!shows(commentRow(sheet, "楼主好"), "展开"))
    }

    /** J55: one's own comment is deleted from its sheet; another's is reported. */
    @Test
    fun videoCommentDeleteAndReport() {
        post("comments/add", "test-token-2", "note_id" to "1002", "content" to "拍得真好")
        post("comments/add", "test-token-1", "note_id" to "1002", "content" to "我的旧评论")
        // UserCenter gets the server's profile for test-token-1, so the sheet can tell its own
        // comment from another's.
        UserCenter.setCurrentUser(Gson().fromJson(JSONObject(server.get("users/infos")).getJSONObject("data").toString(), UserInfo::class.java))
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        waitUntil { player(activity)?.isPlaying == true }
        activity.findViewById<View>(R.id.mCommentBtn).performClick()
        val sheet = sheet(activity)
        waitUntil { shows(sheet, "我的旧评论") }

        tap(commentRow(sheet, "我的旧评论").findViewById(R.id.mCommentContentView))
        clickText(dialogOf(activity, "BottomAlertDialog"), "删除评论")
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // Deleting hands the work to CommentService as a started service. The sequence drops other
        // started services until it finds that one, and the test runs it by hand with
        // handleIntent.
        val service = generateSequence { shadowOf(activity.application).nextStartedService }
            .first { it.component?.className == CommentService::class.java.name }
        Robolectric.buildIntentService(CommentService::class.java, service).create().handleIntent()
        // The deleted comment stays in the sheet as the placeholder "此评论已删除" while the server no
        // longer lists it.
        waitUntil { shows(sheet, "此评论已删除") }
        assertTrue(!server.get("comments/list?note_id=1002&id=0").contains("我的旧评论"))

        tap(commentRow(sheet, "拍得真好").findViewById(R.id.mCommentContentView))
        clickText(dialogOf(activity, "BottomAlertDialog"), "举报")
        // The report menu item starts ReportActivity, built here from that recorded intent.
        val report = Robolectric.buildActivity(ReportActivity::class.java, shadowOf(activity.application).nextStartedActivity).setup().get()
        report.findViewById<EditText>(R.id.mReportEt).setText("广告")
        report.findViewById<View>(R.id.mReportBtn).performClick()
        waitUntil { report.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
    }

    /** J56: a video compressed in the background reports the new file; a local video's size, turned by its rotation. */
    @Test
    @NoServer
    fun videoCompressAndSize() {
        val app = RuntimeEnvironment.getApplication()
        // 4096 bytes counting up through the byte range, so the output can be compared with it
        // byte for byte.
        val source = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        var result: String? = null
        VideoCompressAsyncTask(object : VideoCompressAsyncTask.OnVideoCompressListener {
            override fun onSuccess(path: String) { result = path }
            override fun onError() {}
        }).execute(source.path, File(app.cacheDir, "compressed").path)
        waitUntil { result != null }
        // With this input the task reports a file equal to the source, placed in the given output
        // folder.
        assertTrue(File(result!!).readBytes().contentEquals(source.readBytes()))
        assertEquals(File(app.cacheDir, "compressed"), File(result!!).parentFile)

        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920")
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080")
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90")
        // Rotation 90 swaps width and height: 1920 by 1080 comes back as [1080, 1920].
        assertEquals(listOf(1080, 1920), getLocalVideoWHByOOS(source.path))
    }

    /** J56: the recorder opens the camera for at most 15 s, the editor the video picker; the video comes back to the caller. */
    @Test
    @NoServer
    fun recorderAndEditorStart() {
        val caller = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val video = File(caller.cacheDir, "taken.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }

        jumpToRecorder(caller)
        // jumpToRecorder starts AlivcSvideoRecordActivity, which starts a capture for result
        // limited to 15 s.
        val recorder = Robolectric.buildActivity(AlivcSvideoRecordActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val capture = shadowOf(recorder).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.action)
        assertEquals(15, capture.intent.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0))
        // The captured file comes back to the caller as the video_path extra, with the same bytes.
        shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(video)))
        val back = shadowOf(recorder).nextStartedActivity
        assertEquals(FragmentActivity::class.java.name, back.component!!.className)
        assertTrue(File(back.getStringExtra("video_path")!!).readBytes().contentEquals(video.readBytes()))

        jumpToEditor(caller)
        // The EditorMediaActivity that jumpToEditor starts asks for any video through
        // ACTION_GET_CONTENT.
        val editor = Robolectric.buildActivity(EditorMediaActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        val pick = shadowOf(editor).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        assertEquals("video/*", pick.intent.type)
    }

    /** J57: the device's music (MediaStore) listed by MusicFilesView and by MusicFilesDialog, the tapped one handed back. */
    @Test
    @NoServer
    fun musicLists() {
        // Registers MusicProvider under the "media" authority that MediaStore URIs use, so the
        // resolver calls below reach it.
        Robolectric.setupContentProvider(MusicProvider::class.java, "media")
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        // Three rows; "铃声" has IS_MUSIC 0, so the music query must leave it out.
        for ((title, music) in listOf("山歌" to 1, "铃声" to 0, "溪流" to 1)) {
            resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                put(MediaStore.Audio.Media.TITLE, title)
                put(MediaStore.Audio.Media.IS_MUSIC, music)
            })
        }
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        val view = MusicFilesView(host)
        host.setContentView(view)
        var picked: String? = null
        var cancelled = false
        view.setOnMusicItemListener(object : OnMusicItemListener {
            override fun onSelect(music: MusicFileBean?) { picked = music?.title }
            override fun onCancel() { cancelled = true }
        })
        view.loadAllMusic()
        val list = view.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Only 山歌 and 溪流 remain, in the order the provider's sort gives.
        waitUntil { texts(list) == listOf("山歌", "溪流") }
        // Child 1 is 溪流; the back button reports a cancel through the same listener.
        list.getChildAt(1).performClick()
        assertEquals("溪流", picked)
        view.findViewById<View>(R.id.aliyun_back_btn).performClick()
        assertTrue(cancelled)

        val dialog = MusicFilesDialog()
        var chosen: MusicFileBean? = null
        dialog.setMusicSelectListener { music, _ -> chosen = music }
        dialog.show(host.supportFragmentManager, "music")
        shadowOf(Looper.getMainLooper()).idle()
        val dialogList = dialog.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { texts(dialogList) == listOf("山歌", "溪流") }
        // Picking a row hands the music to the select listener and dismisses the dialog, so its
        // tag is gone from the fragment manager.
        dialogList.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("山歌", chosen?.title)
        assertTrue(host.supportFragmentManager.findFragmentByTag("music") == null)
    }

    /** The device's audio table (title, is_music), answering the music query: is_music != 0, in the order asked. */
    class MusicProvider : ContentProvider() {
        /**
         * Rows are kept in insertion order; insert answers an id equal to the new row count, so 1,
         * 2, 3 here.
         */
        private val rows = mutableListOf<ContentValues>()

        override fun onCreate(): Boolean = true

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?): Cursor {
            // Fails loudly on any selection other than the one the music views send.
            check(selection == "${MediaStore.Audio.Media.IS_MUSIC} != 0") { "unexpected selection $selection" }
            val cursor = MatrixCursor(projection)
            // Keeps rows with is_music != 0, sorts them by the value in the column named by order,
            // and copies only the projected columns into the cursor.
            rows.filter { it.getAsInteger(MediaStore.Audio.Media.IS_MUSIC) != 0 }.sortedBy { it.getAsString(order) }
                .forEach { row -> cursor.addRow(projection!!.map { row.get(it) }) }
            return cursor
        }

        override fun insert(uri: Uri, values: ContentValues?): Uri {
            rows.add(ContentValues(values))
            return ContentUris.withAppendedId(uri, rows.size.toLong())
        }

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int = 0
    }

    private fun sheet(activity: FragmentActivity): View = dialogOf(activity, "BottomComment2Dialog")

    /**
     * Idles the main looper first so shown dialog fragments are attached. It then takes the last
     * fragment whose class has that simple name and answers its dialog's decor view.
     */
    private fun dialogOf(activity: FragmentActivity, name: String): View {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = activity.supportFragmentManager.fragments.last { it.javaClass.simpleName == name } as DialogFragment
        return dialog.dialog!!.window!!.decorView
    }

    /** The row of the main comment that shows [content]. */
    private fun commentRow(sheet: View, content: String): View {
        val list = sheet.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Only rows laid out now are children, so a comment scrolled off screen is not found and
        // first throws.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.mCommentContentView).text.contains(content) }
    }

    /** Types into the open input dialog and sends. */
    private fun send(text: String) {
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.mMessageEditView).setText(text)
        input.findViewById<View>(R.id.mConfirmBtn).performClick()
    }

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun clickText(root: View, text: String) {
        check(clickIn(root, text)) { "no view shows $text" }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Depth-first over shown views, stopping at the first exact text match whose click reached a
     * listener. When the text view is not clickable but its parent is, the parent is clicked;
     * performClick returning false lets the search go on.
     */
    private fun clickIn(view: View, text: String): Boolean = when {
        !view.isShown -> false
        view is TextView && view.text.toString() == text -> (view.parent as? View)?.takeIf { !view.isClickable && it.isClickable }?.performClick() ?: view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickIn(view.getChildAt(it), text) }
        else -> false
    }

    /** A finger flick up the middle of the page (clear of the text and buttons), then the page settles. */
    private fun swipeUp(list: RecyclerView) {
        val x = list.width / 2f
        var time = SystemClock.uptimeMillis()
        val start = time
        // Down at 60% of the height, then five moves of 10% each, 10 ms apart, and up at 10%: a
        // quick drag upward through the middle.
        list.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_DOWN, x, list.height * 0.6f, 0))
        for (step in 1..5) {
            time += 10
            list.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_MOVE, x, list.height * (0.6f - 0.1f * step), 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, time + 10, MotionEvent.ACTION_UP, x, list.height * 0.1f, 0))
        // Then up to 50 steps of 50 ms of main-looper time, 2.5 s at most, until the list stops
        // scrolling.
        repeat(50) {
            if (list.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** A form POST to the server as the user of the token; answers the JSON text. */
    private fun post(path: String, token: String, vararg fields: Pair<String, String>): String {
        // Sent synchronously with a token header; any answer without "code":0 fails with the body
        // as the message.
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        return OkHttpClient().newCall(Request.Builder().url("http://$HOST/$path").header("token", token).post(body).build())
            .execute().use { it.body()!!.string() }.also { check(it.contains("\"code\":0")) { it } }
    }

    /** The intent the feed's item click sends through ARouter for a video note. */
    private fun videoIntent(id: String) = Intent(Intent.ACTION_VIEW).setClassName("com.zaldanix.com.lvye", MainVideoActivity::class.java.name)
        .putExtra("key_id", id).putExtra("ly_refer", "lvye://test").putExtra("key_type", 1)

    private fun player(activity: Activity): VideoView<*>? = find(activity.window.decorView) { it is VideoView<*> } as VideoView<*>?

    private fun url(player: VideoView<*>): String? =
        VideoView::class.java.getDeclaredField("mUrl").apply { isAccessible = true }.get(player) as String?

    private fun find(view: View, test: (View) -> Boolean): View? = when {
        test(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), test) }.firstOrNull()
        else -> null
    }

    private fun shows(view: View, text: String): Boolean = texts(view).any { it.contains(text) }

    private fun shows(activity: Activity, text: String): Boolean = shows(activity.window.decorView, text)

    /**
     * Hidden views and their subtrees are skipped, so texts lists only what is shown, in tree
     * order, and shows matches substrings of it.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
