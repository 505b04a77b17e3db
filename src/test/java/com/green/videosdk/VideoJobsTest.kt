package com.green.videosdk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dueeeke.videoplayer.player.VideoView
import com.green.baselibrary.manager.UserCenter
import com.green.videosdk.ui.MainVideoActivity
import com.orhanobut.hawk.Hawk
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServerRule
import testsupport.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideoJobsTest {

    @get:Rule
    val server = StubServerRule()

    @Before
    fun login() {
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
    }

    /** J54: a video note opens the feed with the other videos; it plays; follow, like, collect, comment, share, author. */
    @Test
    fun videoFeed() {
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        val pager = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { pager.adapter!!.itemCount == 2 && player(activity)?.isPlaying == true }
        assertEquals("http://api.test.server.example/files/note-1002.mp4", url(player(activity)!!))
        assertTrue(texts(activity).contains("云端徒步"))

        activity.findViewById<View>(R.id.mFollowView).performClick()
        waitUntil { activity.findViewById<View>(R.id.mHasFollowView).isShown }
        activity.findViewById<View>(R.id.mAgreeBtn).performClick()
        waitUntil { server.get("notes/detail?note_id=1002").contains("\"like_status\":\"1\"") }
        activity.findViewById<View>(R.id.mCollectBtn).performClick()
        waitUntil { server.get("notes/detail?note_id=1002").contains("\"collect_status\":\"1\"") }
        assertTrue(server.get("follows/list?uid=10001&id=0").contains("云端徒步"))

        activity.findViewById<View>(R.id.mEditView).performClick()
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.mMessageEditView).setText("好壮观")
        input.findViewById<View>(R.id.mConfirmBtn).performClick()
        waitUntil { server.get("comments/list?note_id=1002&id=0").contains("好壮观") }

        activity.findViewById<View>(R.id.mMoreView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.fragments.any { it.javaClass.simpleName == "ShareDialog" })

        activity.findViewById<View>(R.id.mAuthorIcon).performClick()
        val profile = shadowOf(activity.application).nextStartedActivity
        assertEquals("com.zaldanix.com.lvye.ui.UserCenterActivity", profile.component!!.className)
        assertEquals("10003", profile.getStringExtra("id"))
    }

    /** J54 paging: swiping down the feed, the next page is asked for once fewer than five unseen videos remain. */
    @Test
    fun videoFeedPaging() {
        repeat(11) {
            post("notes/add", "test-token-2", "type" to "2", "title" to "山谷 $it", "v_source" to "/files/v-$it.mp4", "cover" to "/files/v-$it.png")
        }
        val activity = Robolectric.buildActivity(MainVideoActivity::class.java, videoIntent("1002")).setup().get()
        val pager = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { pager.adapter!!.itemCount == 11 && player(activity)?.isPlaying == true }
        for (page in 1..5) swipeUp(pager)
        // Five unseen remain: no page is asked for yet.
        runCatching { waitUntil(1500) { pager.adapter!!.itemCount != 11 } }
        assertEquals(11, pager.adapter!!.itemCount)
        swipeUp(pager)
        waitUntil { pager.adapter!!.itemCount == 13 }
        assertEquals("http://api.test.server.example/files/v-5.mp4", url(player(activity)!!))
    }

    /** A finger flick up the middle of the page (clear of the text and buttons), then the page settles. */
    private fun swipeUp(list: RecyclerView) {
        val x = list.width / 2f
        var time = SystemClock.uptimeMillis()
        val start = time
        list.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_DOWN, x, list.height * 0.6f, 0))
        for (step in 1..5) {
            time += 10
            list.dispatchTouchEvent(MotionEvent.obtain(start, time, MotionEvent.ACTION_MOVE, x, list.height * (0.6f - 0.1f * step), 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, time + 10, MotionEvent.ACTION_UP, x, list.height * 0.1f, 0))
        repeat(50) {
            if (list.scrollState == RecyclerView.SCROLL_STATE_IDLE) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    private fun post(path: String, token: String, vararg fields: Pair<String, String>) {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        OkHttpClient().newCall(Request.Builder().url("http://api.test.server.example/$path").header("token", token).post(body).build())
            .execute().use { check(it.body()!!.string().contains("\"code\":0")) }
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

    private fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
