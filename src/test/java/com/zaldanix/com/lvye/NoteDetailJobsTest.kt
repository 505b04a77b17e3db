/*
 * Robolectric tests drive the note detail screen, its comment dialog, share sheet, report and
 * feedback screens against a StubServerRule. They check the views and also the server's state,
 * read back with server.get as JSON or text. Each test logs in first and then builds screens with
 * the same intent extras the app uses. Helpers walk the view tree (all, findText, near) and scroll
 * the list in small steps (scrollTo). Robolectric only records service starts, so runServices
 * drains and runs them. Work that finishes later is awaited with waitUntil and by idling the main
 * looper.
 */
package com.zaldanix.com.lvye

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.sharesdk.ShareDialog
import com.green.usercenter.ui.UserAppService
import com.previewlibrary.GPreviewActivity
import com.previewlibrary.enitity.IThumbViewInfo
import com.zaldanix.com.lvye.ui.NoteDetailActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.QuestionFeedBackActivity
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.com.lvye.ui.view.PublishPhotoView
import com.zaldanix.comment.CommentService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.pickFiles
import testsupport.texts
import testsupport.waitUntil

/** Note detail, comments, share, report and feedback (J18-J25). */
@RunWith(RobolectricTestRunner::class)
class NoteDetailJobsTest {

    /**
     * JUnit only sees a Kotlin property rule when the annotation targets its getter. Every test
     * uses this server both to answer the screens and to read results back.
     */
    @get:Rule
    val server = StubServerRule()

    /** The detail page as a feed card opens it (the ARouter extras). */
    private fun openDetail(id: String, commentId: String? = null): NoteDetailActivity {
        // These extras match what a feed card passes. key_type is an Int here, while the report
        // screen below is given it as a String.
        val intent = Intent().putExtra("key_id", id).putExtra("key_type", 1)
        // comment_id is only added when one is given, so by default the detail opens at its top.
        if (commentId != null) intent.putExtra("comment_id", commentId)
        // setup() takes the activity through create, start, resume and visible, so its views and
        // first load are live.
        val activity = Robolectric.buildActivity(NoteDetailActivity::class.java, intent).setup().get()
        // The list fills only after the detail request is answered, so this polls until it has at
        // least one item.
        waitUntil { activity.findViewById<RecyclerView>(R.id.mRecyclerView).adapter!!.itemCount > 0 }
        // Runs pending main-thread work so layout and posted updates match the new data before any
        // view lookups.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.mRecyclerView)

    /**
     * Depth-first pre-order over the tree, built lazily and starting with v itself. For example, a
     * group holding two TextViews yields the group, then the first, then the second.
     */
    private fun all(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { all(v.getChildAt(it)) } else emptySequence()

    /**
     * isShown skips views under hidden ancestors, and contains matches part of the text. On
     * failure the message lists every text under root, which makes a missing row easy to diagnose.
     */
    private fun findText(root: View, text: String): View = all(root)
        .firstOrNull { it is TextView && it.isShown && it.text.toString().contains(text) } ?: error("no \"$text\" in ${texts(root)}")

    /** The view [id] in the same item as the text [text] (the nearest ancestor of the text that holds one). */
    private fun near(root: View, text: String, id: Int): View {
        // Starts at the matching text and climbs one parent at a time until a subtree holds the
        // id. That stays inside the text's own row rather than picking a like icon from another
        // row.
        var v = findText(root, text)
        while (v.findViewById<View>(id) == null) v = v.parent as View
        return v.findViewById(id)
    }

    /** Scrolls the list down a little at a time until the text is on screen. */
    private fun scrollTo(list: RecyclerView, text: String) {
        // At most 100 steps of 80 px each, which is 8000 px. The check runs before each scroll, so
        // a text already on screen returns without moving the list.
        repeat(100) {
            if (texts(list).any { it.contains(text) }) return
            list.scrollBy(0, 80)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Reached only after all 100 steps missed the text.
        error("\"$text\" not in ${texts(list)}")
    }

    /** Taps the shown picture of the detail's gallery; answers the preview it opens. */
    private fun tapGallery(activity: Activity): Intent {
        val list = list(activity)
        // The gallery sits in the first item, so the list is returned to the top before searching.
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the first shown picture view and clicks its parent rather than the image itself.
        all(list).first { it.id == R.id.mPicture && it.isShown }.let { it.parent as View }.performClick()
        // nextStartedActivity consumes the recorded start, so each call sees a later intent. The
        // preview screen's class is checked here once for every caller.
        return shadowOf(activity).nextStartedActivity.also { assertEquals(GPreviewActivity::class.java.name, it.component!!.className) }
    }

    /**
     * Keeps only the part after "/files/", so "…/files/note-1001-1.png" becomes "note-1001-1.png"
     * whatever the server's host and port.
     */
    private fun previewUrls(intent: Intent) =
        intent.getParcelableArrayListExtra<IThumbViewInfo>(GPreviewActivity.KEY_IMAGE_PATHS)!!.map { it.getUrl()!!.substringAfter("/files/") }

    @Test
    fun j18_noteWithComments_recommendedPages_gallery_scrollToComment_removedPage() {
        server.logIn()
        // A second user adds five notes so that the recommended list spans more than one page.
        repeat(5) { server.get("notes/add?type=3&title=更多笔记${it + 1}&content=正文", "test-token-2") }
        val activity = openDetail("1001")
        val list = list(activity)
        // These calls scroll only downward, so their order follows the page: note text, comment
        // count, a comment, a reply, then the text3 string.
        scrollTo(list, "十月的香山，红叶正好")
        scrollTo(list, "共4条评论")
        scrollTo(list, "红叶太美了！")
        scrollTo(list, "回复@背包客小林:请问从哪个门进？")
        scrollTo(list, activity.getString(R.string.text3))
        // Recommended notes come a page at a time as the list reaches its end.
        val before = list.adapter!!.itemCount
        // A very large scroll reaches the end of the list, which asks for the next page.
        list.scrollBy(0, 100000)
        // The first page adds ten items.
        waitUntil { list.adapter!!.itemCount == before + 10 }
        scrollTo(list, "更多笔记1")
        list.scrollBy(0, 100000)
        // The second page adds one more item.
        waitUntil { list.adapter!!.itemCount == before + 11 }
        scrollTo(list, "川西环线自驾")

        // tapGallery goes back to the top itself, so the scrolled list does not matter here.
        val preview = tapGallery(activity)
        assertEquals(listOf("note-1001-1.png", "note-1001-2.png", "note-1001-3.png"), previewUrls(preview))

        // Opened for a comment (from a message), the list starts at that comment.
        val toComment = openDetail("1001", commentId = "3001")
        // No scrolling happens before this check, so the comment must already be among the rows
        // laid out when the screen opens.
        assertTrue(texts(list(toComment)).any { it.startsWith("红叶太美了！") })

        // Blocked content shows the removed-content page over the list.
        val blocked = openDetail("1009")
        // Note 1009 is blocked. Its removed-content layout must be visible, and findText fails if
        // the second illegal string is not in it.
        assertTrue(blocked.findViewById<View>(R.id.mIllegalPageLayout).isShown)
        findText(blocked.findViewById(R.id.mIllegalPageLayout), blocked.getString(R.string.illegal_text2))
    }

    @Test
    fun j18_noteWithOnlyACover_galleryShowsTheCover() {
        server.logIn()
        val preview = tapGallery(openDetail("1004"))
        assertEquals(listOf("note-1004-1.png"), previewUrls(preview))
    }

    @Test
    fun j19_followLikeCollectFromTheDetail() {
        server.logIn()
        val activity = openDetail("1006")
        // A lambda, so each call fetches the note again and sees the server's state after the last
        // click.
        val detail = { JSONObject(server.get("notes/detail?note_id=1006")).getJSONObject("data") }
        val follow = activity.findViewById<TextView>(R.id.mFollowView)
        assertTrue(follow.isShown)
        follow.performClick()
        // The follow button hides once the follow succeeds, and the server's follow list for the
        // logged-in user then holds the author.
        waitUntil { !follow.isShown }
        assertTrue(server.get("follows/list?uid=10001").contains("户外小白"))

        val agreeIcon = activity.findViewById<ImageView>(R.id.mAgreeIcon)
        val agreeNum = activity.findViewById<TextView>(R.id.mAgreeNumView)
        activity.findViewById<View>(R.id.mAgreeLayout).performClick()
        waitUntil { agreeNum.text.toString() == "1" }
        // createdFromResId tells which drawable resource the icon was last set from.
        assertEquals(R.drawable.icon_agree_fill, shadowOf(agreeIcon.drawable).createdFromResId)
        assertEquals("1", detail().getString("like_status"))
        activity.findViewById<View>(R.id.mAgreeLayout).performClick()
        // Waits for any count other than "1", not for a fixed value.
        waitUntil { agreeNum.text.toString() != "1" }
        assertEquals(R.drawable.icon_agree2, shadowOf(agreeIcon.drawable).createdFromResId)
        assertEquals("0", detail().getString("like_status"))

        val collectNum = activity.findViewById<TextView>(R.id.mCollectNumView)
        activity.findViewById<View>(R.id.mCollectLayout).performClick()
        waitUntil { collectNum.text.toString() == "1" }
        assertEquals(R.drawable.icon_collect_fill, shadowOf(activity.findViewById<ImageView>(R.id.mCollectIcon).drawable).createdFromResId)
        assertEquals("1", detail().getString("collect_status"))
        activity.findViewById<View>(R.id.mCollectLayout).performClick()
        waitUntil { collectNum.text.toString() != "1" }
        assertEquals("0", detail().getString("collect_status"))
    }

    /** Types into the open comment dialog and sends. */
    private fun send(text: String): String {
        // The dialog that the last tap opened. The hint is read before typing so that reply tests
        // can check whom the dialog addresses.
        val dialog = ShadowDialog.getLatestDialog() as InputTextMsgDialog
        assertTrue(dialog.isShowing)
        // A missing hint is returned as "".
        val hint = dialog.findViewById<EditText>(R.id.mMessageEditView).hint?.toString() ?: ""
        dialog.findViewById<EditText>(R.id.mMessageEditView).setText(text)
        dialog.findViewById<View>(R.id.mConfirmBtn).performClick()
        return hint
    }

    /**
     * With root, the request adds comment_id and lists the replies under that comment instead of
     * the note's top-level comments.
     */
    private fun comments(noteId: String, root: String? = null) =
        server.get("comments/list?note_id=$noteId" + (root?.let { "&comment_id=$it" } ?: ""))

    @Test
    fun j20_commentReplyMoreCommentsMoreReplies() {
        server.logIn()
        // Adds nine comments and one reply under comment 3003 from the second user, so the list
        // needs both "more comments" and "more replies".
        repeat(9) { server.get("comments/add?note_id=1001&content=路过${it + 1}", "test-token-2") }
        server.get("comments/add?note_id=1001&comment_id=3003&content=东门", "test-token-2")
        val activity = openDetail("1001")
        val list = list(activity)

        // A comment from the bottom bar goes on top of the comments.
        activity.findViewById<View>(R.id.mEditView).performClick()
        send("第一次来评论")
        waitUntil { comments("1001").contains("第一次来评论") }
        waitUntil { texts(list).contains("共14条评论") }
        scrollTo(list, "路过9")
        val rows = texts(list)
        // indexOfFirst gives -1 when nothing matches, and the range starts at 0, so the new
        // comment must exist and come above the older one.
        assertTrue(rows.indexOfFirst { it.startsWith("第一次来评论") } in 0 until rows.indexOfFirst { it.startsWith("路过9") })

        // A reply to another user's comment goes under it.
        scrollTo(list, "收藏了，周末去。")
        // Tapping another user's comment opens the reply dialog, and its hint names that comment's
        // author.
        findText(list, "收藏了，周末去。").performClick()
        assertEquals("回复 云端徒步:", send("周末见"))
        waitUntil { comments("1001", root = "3004").contains("周末见") }
        waitUntil { texts(list).any { it.startsWith("周末见") } }

        // More comments, then more replies of a comment with three.
        scrollTo(list, activity.getString(R.string.load_more_comment))
        findText(list, activity.getString(R.string.load_more_comment)).performClick()
        // Passes if the comment is already on screen or scrollTo finds it. runCatching turns
        // scrollTo's error into false so the poll keeps trying.
        waitUntil { texts(list).any { it.startsWith("红叶太美了！") } || runCatching { scrollTo(list, "红叶太美了！") }.isSuccess }
        scrollTo(list, "展开 1 条回复")
        // The reply must stay hidden until its "expand" row is tapped.
        assertTrue(texts(list).none { it.contains("东门") })
        findText(list, "展开 1 条回复").performClick()
        waitUntil { texts(list).any { it.contains("东门") } }
        // After expanding, no "expand" row is left in the list.
        assertTrue(texts(list).none { it.startsWith("展开") })

        // Markup typed into a comment shows as typed.
        activity.findViewById<View>(R.id.mEditView).performClick()
        send("<b>粗体</b>")
        // The text must appear with its tags as typed, not rendered as HTML.
        waitUntil { texts(list).any { it.startsWith("<b>粗体</b>") } }
    }

    /**
     * Looks at top-level comments and one level of subcomments. like_status "1" counts as liked,
     * and an id that is not found throws.
     */
    private fun commentLiked(noteId: String, commentId: String, root: String? = null): Boolean {
        val list = JSONObject(comments(noteId, root)).getJSONArray("data")
        for (i in 0 until list.length()) {
            val c = list.getJSONObject(i)
            if (c.getString("id") == commentId) return c.getString("like_status") == "1"
            val subs = c.optJSONArray("subcomments") ?: continue
            for (j in 0 until subs.length()) if (subs.getJSONObject(j).getString("id") == commentId) return subs.getJSONObject(j).getString("like_status") == "1"
        }
        error("no comment $commentId")
    }

    /** The like icon of the comment with [text], scrolled to from the top of the list. */
    private fun likeIcon(list: RecyclerView, text: String): View {
        // scrollTo only scrolls down, so the list first goes back to the top to reach rows above
        // the current view.
        list.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idle()
        scrollTo(list, text)
        return near(list, text, R.id.mAgreeIcon)
    }

    @Test
    fun j21_likeACommentAndAReplyOnTheDetail() {
        server.logIn()
        val list = list(openDetail("1001"))
        likeIcon(list, "收藏了，周末去。").performClick()
        waitUntil { commentLiked("1001", "3004") }
        // The icon is looked up again on each poll, because rows can be rebound after the update.
        // isSelected shows the liked state.
        waitUntil { likeIcon(list, "收藏了，周末去。").isSelected }
        assertEquals("1", (near(list, "收藏了，周末去。", R.id.mAgreeCountView) as TextView).text.toString())

        likeIcon(list, "谢谢，十月中旬最好。").performClick()
        waitUntil { commentLiked("1001", "3002") }
        waitUntil { likeIcon(list, "谢谢，十月中旬最好。").isSelected }
        likeIcon(list, "谢谢，十月中旬最好。").performClick()
        waitUntil { !commentLiked("1001", "3002") }
        waitUntil { !likeIcon(list, "谢谢，十月中旬最好。").isSelected }
    }

    /** Runs the services the app started (Robolectric only records them). */
    private fun runServices(activity: Activity) {
        // Takes one recorded service start at a time until none is left, so services started while
        // others run are picked up too. Starts of other services are consumed and dropped.
        while (true) {
            val intent = shadowOf(activity.application).nextStartedService ?: return
            when (intent.component?.className) {
                // handleIntent runs the service's work at once on the test thread.
                CommentService::class.java.name -> Robolectric.buildIntentService(CommentService::class.java, intent).create().handleIntent()
                UserAppService::class.java.name -> Robolectric.buildIntentService(UserAppService::class.java, intent).create().handleIntent()
            }
        }
    }

    @Test
    fun j22_deleteOnesOwnComment() {
        server.logIn()
        val activity = openDetail("1001")
        val list = list(activity)
        scrollTo(list, "红叶太美了！")
        // Tapping one's own comment opens a delete confirmation instead of the reply dialog.
        findText(list, "红叶太美了！").performClick()
        val confirm = ShadowDialog.getLatestDialog()
        findText(confirm.window!!.decorView, "确定要删除自己的评论么?")
        // An exact match on R.string.ok, so text that only contains it is not tapped.
        all(confirm.window!!.decorView).first { it is TextView && it.text.toString() == activity.getString(R.string.ok) }.performClick()
        runServices(activity)
        waitUntil { !comments("1001").contains("红叶太美了！") }
        // The deleted comment leaves a placeholder row in its place.
        waitUntil { runCatching { scrollTo(list, "此评论已删除") }.isSuccess }
        assertTrue(texts(list).none { it.startsWith("红叶太美了！") })
    }

    /** Taps the toolbar's share button; answers the sheet's view. */
    private fun openShareSheet(activity: NoteDetailActivity): View {
        // The share sheet is a ShareDialog fragment. Idling commits its transaction so requireView
        // can succeed.
        activity.findViewById<View>(R.id.mActionBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Takes the last such fragment, so a sheet opened again is the newest one.
        return activity.supportFragmentManager.fragments.last { it is ShareDialog }.requireView()
    }

    /**
     * Needs an exact text match, then walks up from that view through its parents and clicks the
     * first clickable one. first throws if none is clickable.
     */
    private fun tapExactly(root: View, text: String) =
        all(root).first { it is TextView && it.isShown && it.text.toString() == text }.let { v ->
            generateSequence(v) { it.parent as? View }.first { it.isClickable }.performClick()
        }

    @Test
    fun j23_shareSheet_targets_report_edit_delete() {
        server.logIn()
        val other = openDetail("1006")
        var sheet = openShareSheet(other)
        // Another user's note offers report as its last target.
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "举报"), texts(sheet.findViewById(R.id.mRecyclerView)))
        tapExactly(sheet, "微信")
        // Sharing is checked through the "ShareAction" log entries, which must name WEIXIN and the
        // note's share page.
        assertTrue(ShadowLog.getLogsForTag("ShareAction").any { it.msg.contains("WEIXIN") && it.msg.contains("share-1006.html") })
        tapExactly(sheet, "举报")
        // The report screen is recorded on the application, not on the detail activity. key_type
        // arrives as a String.
        shadowOf(other.application).nextStartedActivity.let {
            assertEquals(ReportActivity::class.java.name, it.component!!.className)
            assertEquals("1006", it.getStringExtra("key_id"))
            assertEquals("1", it.getStringExtra("key_type"))
        }

        // One's own travel note: edit goes to the editor with the note, delete removes it and closes the page.
        val own = openDetail("1005")
        sheet = openShareSheet(own)
        // The note's owner gets edit and delete in place of report.
        assertEquals(listOf("微信", "朋友圈", "QQ", "QQ空间", "微博", "编辑", "删除"), texts(sheet.findViewById(R.id.mRecyclerView)))
        tapExactly(sheet, "编辑")
        shadowOf(own).nextStartedActivity.let {
            assertEquals(PublishActivity::class.java.name, it.component!!.className)
            assertEquals("travel", it.getStringExtra("type"))
            assertEquals("edit", it.getStringExtra("from"))
            assertEquals(1005, (it.getSerializableExtra("key_create_model") as CreateNoteModel).note_id)
        }
        // The sheet is opened again before delete is tapped.
        sheet = openShareSheet(own)
        tapExactly(sheet, "删除")
        // The confirmation dialog has its own delete button, which is matched exactly.
        tapExactly(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        // The delete goes through a recorded service, which must be run before the page can
        // finish.
        runServices(own)
        waitUntil { own.isFinishing }
        assertTrue(server.get("notes/detail?note_id=1005").contains("笔记不存在或已删除"))
    }

    @Test
    fun j24_reportAReasonAndText() {
        server.logIn()
        // Request bodies are searched after the submit, so the log is taken before any report
        // request is made.
        val sent = server.httpLog
        val report = Robolectric.buildActivity(ReportActivity::class.java,
            Intent().putExtra("key_id", "1006").putExtra("key_type", "1")).setup().get()
        val reasons = report.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The reasons list shows the report_types array in its order.
        assertEquals(report.resources.getStringArray(R.array.report_types).toList(), texts(reasons))
        // Submitting stays disabled until a reason is chosen.
        assertTrue(!report.findViewById<View>(R.id.mReportBtn).isEnabled)
        // Climbs from the reason's text to the list's direct child, which is the row that takes
        // the click.
        findText(reasons, "违法违规").let { v -> generateSequence(v) { it.parent as? View }.first { it.parent === reasons } }.performClick()
        report.findViewById<EditText>(R.id.mReportEt).setText("盗用了别人的照片")
        report.findViewById<View>(R.id.mReportBtn).performClick()
        waitUntil { report.isFinishing }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast())
        // The last request carrying o_id is taken as the report's body.
        val body = sent.last { it.contains("o_id=") }
        assertTrue(body, body.contains("content=" + java.net.URLEncoder.encode("盗用了别人的照片", "UTF-8")) &&
            body.contains("&type=2&") && body.contains("o_type=1") && body.contains("o_id=1006"))
    }

    @Test
    fun j25_feedbackWithTextAndPhotos() {
        server.logIn()
        val sent = server.httpLog
        // The ARouter path only records the start, so the recorded intent is used to build the
        // feedback screen.
        ARouter.getInstance().build("/appCenter/feedback").navigation()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(QuestionFeedBackActivity::class.java.name, started.component!!.className)
        val feedback = Robolectric.buildActivity(QuestionFeedBackActivity::class.java, started).setup().get()

        // The add cell asks for the camera, then the picker's result shows as a photo.
        val photos = feedback.findViewById<PublishPhotoView>(R.id.mPhotoSelectView)
        val cells = all(photos).first { it is RecyclerView } as RecyclerView
        // Cell 0 is the add cell.
        cells.getChildAt(0).performClick()
        assertEquals(listOf(Manifest.permission.CAMERA), shadowOf(feedback).lastRequestedPermission.requestedPermissions.toList())
        // Answers the camera request with request code 123 directly.
        feedback.onRequestPermissionsResult(123, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The picked file is a 10-byte file in the app's files directory.
        val photo = java.io.File(feedback.filesDir, "screen.png").apply { writeBytes(ByteArray(10)) }
        pickFiles(feedback, photo.path)
        assertEquals(listOf(photo.path), photos.getMedias())

        feedback.findViewById<View>(R.id.mSubmitView).performClick()
        // Submitting without the required fields shows a toast and sends nothing.
        assertEquals("请填写必添项", ShadowToast.getTextOfLatestToast())
        feedback.findViewById<EditText>(R.id.mQuestionContentView).setText("地图页打不开")
        feedback.findViewById<EditText>(R.id.mPhoneEditView).setText("13800000001")
        feedback.findViewById<View>(R.id.mSubmitView).performClick()
        waitUntil { feedback.isFinishing }
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast())
        val body = sent.last { it.contains("phone=") }
        assertTrue(body, body.contains("content=" + java.net.URLEncoder.encode("地图页打不开", "UTF-8")) && body.contains("phone=13800000001"))
    }
}
