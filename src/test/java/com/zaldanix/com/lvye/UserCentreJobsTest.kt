/*
 * Covers the user-centre screens under Robolectric against a local server. Tests sign in, open
 * Home's My tab, FansActivity or UserCenterActivity, read adapter data and view state, and confirm
 * effects by querying the server through me, post or server.get. Robolectric only records started
 * services and activities. runServices runs the recorded UserAppService intents in place and drops
 * any others, and started(cls) pops intents until one for that class appears, failing if the queue
 * runs dry. ids and titles idle the looper before reading, so that posted adapter updates have
 * landed. find walks nested fragment managers, because the lists sit several fragments deep.
 */
package com.zaldanix.com.lvye

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.manager.UserCenter
import com.green.usercenter.ui.UserAppService
import com.orhanobut.hawk.Hawk
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.FansActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.zaldanix.com.lvye.ui.fragment.CategoryFragment
import com.zaldanix.com.lvye.ui.fragment.NotesBoxFragment
import com.zaldanix.com.lvye.ui.fragment.NotesCollectFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment
import com.zaldanix.com.lvye.ui.fragment.NotificationsFragment
import io.flutter.embedding.android.FlutterView
import io.flutter.plugin.common.MethodChannel
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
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
import org.robolectric.shadows.ShadowDialog
import stubserver.ServerStore
import testsupport.StubServerRule
import testsupport.waitUntil

/** The user centre (jobs J41-J47, J51): the "My" page, its lists, other users' pages, fans, the inbox, WeChat login. */
@RunWith(RobolectricTestRunner::class)
class UserCentreJobsTest {

    /**
     * A new server per test. Its get without a token argument is used by me and other reads for
     * the signed-in user.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * A getter, so each use reads the current test's Application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    // ---- J41

    @Test
    fun myPage_showsUserCountersAndTabs_resetsTheRedDotBeforeOpeningTheList() {
        server.logIn()
        // openMyPage taps the My tab and idles, so the page's views and pager exist.
        val home = openMyPage()
        val my = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!
        val v = my.requireView()
        assertEquals("山野行者", text(v, R.id.mUserName))
        assertEquals("周末不在家，就在山里。", text(v, R.id.mDescribeView))
        assertEquals("2", text(v, R.id.mFansView))
        assertEquals("1", text(v, R.id.mFollowView))
        // The red dot on the likes counter is showing at the start, and the tap below must clear
        // it.
        assertTrue(v.findViewById<View>(R.id.mAgreeAddCtn).isShown)
        val pager = v.findViewById<ViewPager>(R.id.mViewPager)
        // The titles come in the order content, AA notes, drafts and collections. The tests below
        // use pager positions 1, 2 and 3 for AA, drafts and collections.
        assertEquals(listOf(R.string.content, R.string.aa_notes, R.string.draft_box, R.string.collect).map { home.getString(it) },
                (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it).toString() })

        // The tap starts both the counter-reset service and the likes list. runServices runs the
        // reset, and the wait lasts until the server reports the counter back at "0".
        v.findViewById<View>(R.id.mAgreeLayout).performClick()
        runServices()
        waitUntil { me().getString("temp_lc_sum_cnt") == "0" }
        // Type 2 is the likes list, opened for the signed-in user 10001.
        val likes = started(FansActivity::class.java)
        assertEquals(2, likes.getIntExtra("type", -1))
        assertEquals("10001", likes.getStringExtra("key_id"))

        v.findViewById<View>(R.id.mWaitPayLayout).performClick()
        assertEquals("orders/index?status=11", started(MyFlutterActivity::class.java).getStringExtra("key_route"))
        v.findViewById<View>(R.id.mSettingIcon).performClick()
        assertEquals("setting", started(MyFlutterActivity::class.java).getStringExtra("key_route"))
        v.findViewById<View>(R.id.mEditIcon).performClick()
        // The Intent returned is unused. started throws if the editor was not started, which makes
        // the call itself the check.
        started(com.green.usercenter.ui.activity.UserEditActivity::class.java)
    }

    @Test
    fun myPage_eachCounterResetsItsOwnRedDot() {
        // Another user unfollows and then follows 10001 before sign-in, so the server counts one
        // new fan and the fans dot shows.
        post("follows/del", mapOf("uid" to "10001"), "test-token-2")
        post("follows/add", mapOf("uid" to "10001"), "test-token-2")
        server.logIn()
        val home = openMyPage()
        val v = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!.requireView()
        assertTrue(v.findViewById<View>(R.id.mFansAddCtn).isShown && v.findViewById<View>(R.id.mCommentAddCtn).isShown)
        assertFalse(v.findViewById<View>(R.id.mFollowAddCtn).isShown)

        v.findViewById<View>(R.id.mCommentLayout).performClick()
        runServices()
        waitUntil { me().getString("temp_comment_cnt") == "0" }
        // Resetting the comment counter leaves the fans counter at "1", so each dot is reset on
        // its own.
        assertEquals("1", me().getString("temp_fans_cnt"))
        assertEquals(3, started(FansActivity::class.java).getIntExtra("type", -1))

        v.findViewById<View>(R.id.mFansLayout).performClick()
        runServices()
        waitUntil { me().getString("temp_fans_cnt") == "0" }
        assertEquals(0, started(FansActivity::class.java).getIntExtra("type", 0))
    }

    // ---- J42

    @Test
    fun myNotesAndAA_listTheServersLists_andDropADeletedNote() {
        server.logIn()
        // The signed-in user joins AA 2001 first, so the joined list has an entry.
        post("aa/order/add", mapOf("aa_id" to "2001"))
        val home = openMyPage()
        val my = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!
        // The first NotesSelfFragment found in depth-first order is the content tab's list.
        val notes = find(my.childFragmentManager, NotesSelfFragment::class.java)[0]
        waitUntil { ids(notes).isNotEmpty() }
        assertEquals(listOf("1005", "1003"), ids(notes))

        my.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        // Lets the pager create the page just selected before its fragments are looked up.
        idle()
        val aa = find(my.childFragmentManager, CategoryFragment::class.java)
                .first { it.arguments?.getString("key_type") == "category_aa" }
        // sortedBy on a Boolean puts false before true. The list without "aa_apply" therefore
        // comes first as published, and the one with it comes second as joined.
        val (published, joined) = find(aa.childFragmentManager, NotesSelfFragment::class.java)
                .sortedBy { it.arguments?.getString("key_type") == "aa_apply" }
        waitUntil { ids(published).isNotEmpty() && ids(joined).isNotEmpty() }
        assertEquals(listOf("2002"), ids(published))
        assertEquals(listOf("2001"), ids(joined))

        // The share sheet's delete of one's own note.
        UserAppService.startActionDelNote(home, "1005")
        // Runs the delete service that startActionDelNote started.
        runServices()
        // The open list drops 1005 without being reopened.
        waitUntil { ids(notes) == listOf("1003") }
        // After the delete, the server answers with code 404 for that note.
        assertEquals(404, JSONObject(server.get("notes/detail?note_id=1005")).getInt("code"))
    }

    @Test
    fun myNotes_swipeUpAtTheEnd_loadsTheNextPage() {
        server.logIn()
        // Ten new notes fill the list's first page, so 1005 and 1003 only appear once the next
        // page loads, giving 12 items.
        for (n in 1..10) post("notes/add", mapOf("type" to "3", "title" to "笔记$n", "content" to "第${n}篇"))
        val home = openMyPage()
        val my = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!
        val notes = find(my.childFragmentManager, NotesSelfFragment::class.java)[0]
        waitUntil { ids(notes).isNotEmpty() }
        assertEquals(10, ids(notes).size)
        val rv = recycler(notes.requireView())
        // Scrolls to the last item, so that the list counts as being at its end before the swipe.
        rv.scrollToPosition(rv.adapter!!.itemCount - 1)
        idle()
        // The swipe goes to the RecyclerView's parent, the layout that handles the load-more
        // gesture.
        swipeUp(rv.parent as View)
        waitUntil { ids(notes).size == 12 }
        assertEquals(listOf("1005", "1003"), ids(notes).takeLast(2))
    }

    // ---- J43

    @Test
    fun collections_listTheCollectedNotesAndAA() {
        server.logIn()
        val home = openMyPage()
        val my = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!
        // Position 3 is the collections page.
        my.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 3
        idle()
        val collect = find(my.childFragmentManager, CategoryFragment::class.java)
                .first { it.arguments?.getString("key_type") == "category_collect" }
        val (notes, aa) = find(collect.childFragmentManager, NotesCollectFragment::class.java)
                .sortedBy { it.arguments?.getInt("key_type") }
        waitUntil { ids(notes).isNotEmpty() && ids(aa).isNotEmpty() }
        assertEquals(listOf("1001"), ids(notes))
        assertEquals(listOf("2001"), ids(aa))
    }

    // ---- J44

    @Test
    fun draftBox_mergesServerAndLocalDrafts_deletesOne_opensOneInTheEditor() {
        server.logIn()
        val realm = RealmOperationHelper.getInstance().realm
        realm.executeTransaction { r ->
            r.where(CreateRealmEntity::class.java).findAll().deleteAllFromRealm()
            // All local drafts are deleted first, so the box holds exactly this one local draft
            // plus the server's drafts.
            r.copyToRealmOrUpdate(CreateRealmEntity(77, 0, 100, "[]", System.currentTimeMillis(), "本地草稿", "", 0, 0))
        }
        val home = openMyPage()
        val my = home.supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)!!
        my.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem = 2
        idle()
        val box = find(my.childFragmentManager, CategoryFragment::class.java)
                .first { it.arguments?.getString("key_type") == "category_box" }
        // The travel drafts are the box child whose type argument is 0.
        val travel = find(box.childFragmentManager, NotesBoxFragment::class.java).first { it.arguments?.getInt("type") == 0 }
        // Local and server drafts load separately, so the test waits for at least two.
        waitUntil { titles(travel).size >= 2 }
        assertEquals(listOf("本地草稿", "未完成的游记"), titles(travel))

        // Delete the server draft with its delete icon, then confirm.
        val rv = recycler(travel.requireView())
        // Row 1 is the server draft, after the local one in the order asserted above.
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        row.findViewById<View>(R.id.mDelIcon).performClick()
        // Confirms the delete in the dialog that the delete icon showed.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "删除")
        runServices()
        // The server draft is 1008. The wait lasts until the server answers 404 for it.
        waitUntil { JSONObject(server.get("notes/detail?note_id=1008")).getInt("code") == 404 }
        idle()
        // Only the local draft is left after the server draft is removed.
        assertEquals(listOf("本地草稿"), titles(travel))

        // The local draft opens in the editor.
        idle()
        // Row 0, the local draft, opens the editor with the travel type.
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val editor = started(PublishActivity::class.java)
        assertEquals("travel", editor.getStringExtra("type"))
    }

    // ---- J45

    @Test
    fun otherUsersProfile_info_unfollowAndFollow_reportSheet_tabs_fans() {
        server.logIn()
        // ARouter resolves the path to UserCenterActivity and starts it. Robolectric records the
        // intent, with 10002 as its id.
        ARouter.getInstance().build("/lyUserCenter/center").withString("id", "10002").navigation()
        val page = Robolectric.buildActivity(UserCenterActivity::class.java, started(UserCenterActivity::class.java)).setup().get()
        // The profile loads asynchronously. The user's name appears once the server has answered.
        waitUntil { text(page.window.decorView, R.id.mUserName) == "背包客小林" }
        val v = page.window.decorView
        // The page opens on the followed button, because 10001 already follows 10002.
        assertEquals(page.getString(R.string.lib_follow_all), text(v, R.id.mHasFollowBtn))

        // Unfollowing swaps in the follow button, and the server's follow list for 10001 no longer
        // contains 10002.
        v.findViewById<View>(R.id.mHasFollowBtn).performClick()
        waitUntil { v.findViewById<View>(R.id.mFollowBtn).isShown }
        assertFalse(server.get("follows/list?uid=10001").contains("\"10002\""))
        // Following again brings back the followed button and the server entry.
        v.findViewById<View>(R.id.mFollowBtn).performClick()
        waitUntil { v.findViewById<View>(R.id.mHasFollowBtn).isShown }
        assertTrue(server.get("follows/list?uid=10001").contains("\"10002\""))

        // Notes tab: the user's notes.
        val notes = find(page.supportFragmentManager, NotesSelfFragment::class.java).first { it.arguments?.getString("key_type") == "note" }
        waitUntil { ids(notes).isNotEmpty() }
        assertEquals(listOf("1007", "1004", "1001"), ids(notes))

        // The share icon opens a dialog fragment, and the report entry is tapped in the last one
        // added.
        v.findViewById<View>(R.id.mShareIcon).performClick()
        idle()
        clickText(page.supportFragmentManager.fragments.last { it is androidx.fragment.app.DialogFragment }.requireView(), page.getString(R.string.report))
        val report = started(ReportActivity::class.java)
        assertEquals("10002", report.getStringExtra("key_id"))

        v.findViewById<View>(R.id.mFansLayout).performClick()
        assertEquals("10002", started(FansActivity::class.java).getStringExtra("key_id"))

        // One's own id closes the page.
        val self = Robolectric.buildActivity(UserCenterActivity::class.java, Intent(app, UserCenterActivity::class.java).putExtra("id", "10001")).setup().get()
        // Opened with the signed-in user's own id, the page finishes during setup.
        assertTrue(self.isFinishing)
    }

    // ---- J46

    @Test
    fun fansAndFollowing_followBack_openAProfile() {
        server.logIn()
        val rv = ownList(0)
        // Waits for both rows to be bound to a view holder, because
        // findViewHolderForAdapterPosition returns null for rows that are not laid out.
        waitUntil { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        // Rows are found by uid, not by position, so the order the server returns does not matter.
        val users = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserInfo).uid }
        val row3 = rv.findViewHolderForAdapterPosition(users.indexOf("10003"))!!.itemView
        // Following back 10003 must add 10003 to 10001's follow list on the server.
        tap(rv, row3.findViewById(R.id.mFollowBtn))
        waitUntil { server.get("follows/list?uid=10001").contains("\"10003\"") }

        // Type 1 is the signed-in user's following list.
        val rv2 = ownList(1)
        waitUntil { rv2.adapter!!.itemCount == 2 && rv2.findViewHolderForAdapterPosition(1) != null }
        val followed = (rv2.adapter as BaseQuickAdapter<*, *>).data.map { (it as UserInfo).uid }
        // One's own following list offers no follow buttons.
        val row2 = rv2.findViewHolderForAdapterPosition(followed.indexOf("10002"))!!.itemView
        assertFalse(row2.findViewById<View>(R.id.mFollowedBtn).isShown || row2.findViewById<View>(R.id.mFollowBtn).isShown)

        // Tapping the user area of a row opens that user's page.
        tap(rv2, row2.findViewById(R.id.mUserLayout))
        assertEquals("10002", started(UserCenterActivity::class.java).getStringExtra("id"))
    }

    // ---- J47

    @Test
    fun commentInbox_reply_like_open_report_userPage() {
        server.logIn()
        // Type 3 is the comment inbox.
        val rv = ownList(3)
        waitUntil { rv.adapter!!.itemCount > 0 }
        val items = (rv.adapter as BaseQuickAdapter<*, *>).data.map { it as NotesResp }
        // The server returns the inbox in this order of act_type: 42, 31 and then 32.
        assertEquals(listOf("42", "31", "32"), items.map { it.act_type })
        val onNote = items.indexOfFirst { it.act_type == "31" }

        // Like the comment 3005 made on one's note.
        tap(rv, row(rv, onNote).findViewById(R.id.mAgreeIcon))
        // Runs the like service that the tap started.
        runServices()
        // The like must reach the server: the first comment on note 1005 now has like_status "1".
        waitUntil { JSONObject(server.get("comments/list?note_id=1005")).getJSONArray("data").getJSONObject(0).getString("like_status") == "1" }

        // Reply to it from the action sheet.
        tap(rv, row(rv, onNote).findViewById(R.id.mContentView))
        // Item 1 of the action sheet opens the reply input, which is then the latest dialog.
        shadowOf(sheet()).clickOnItem(1)
        val input = ShadowDialog.getLatestDialog()
        input.findViewById<EditText>(R.id.mMessageEditView).setText("谢谢你的评论")
        input.findViewById<View>(R.id.mConfirmBtn).performClick()
        // The reply must be stored on the server as a comment on 1005.
        waitUntil { server.get("comments/list?note_id=1005").contains("谢谢你的评论") }

        // Open the note, and report the comment.
        tap(rv, row(rv, onNote).findViewById(R.id.mContentView))
        // Item 2 opens the note, and item 3 opens the report screen, with key_type "2".
        shadowOf(sheet()).clickOnItem(2)
        assertEquals("1005", started(com.zaldanix.com.lvye.ui.NoteDetailActivity::class.java).getStringExtra("key_id"))
        tap(rv, row(rv, onNote).findViewById(R.id.mContentView))
        shadowOf(sheet()).clickOnItem(3)
        val report = started(ReportActivity::class.java)
        assertEquals("2", report.getStringExtra("key_type"))

        // The AA reply opens the AA activity; the commenter's name opens the user's page.
        val aaRow = row(rv, items.indexOfFirst { it.act_type == "42" })
        // In the AA reply row, the time view opens AA detail for 2001.
        tap(rv, aaRow.findViewById(R.id.mTimeView))
        assertEquals("2001", started(com.zaldanix.com.lvye.ui.AADetailActivity::class.java).getStringExtra("key_id"))
        // The title view of the comment row holds the commenter, and tapping it opens that user's
        // page.
        tap(rv, row(rv, onNote).findViewById(R.id.mTitleView))
        assertEquals("10002", started(UserCenterActivity::class.java).getStringExtra("id"))
    }

    @Test
    fun likesInbox_listsLikesAndCollects() {
        server.logIn()
        // Type 2 is the likes inbox.
        val rv = ownList(2)
        waitUntil { rv.adapter!!.itemCount > 0 }
        // The values are sorted and turned into strings, so the check depends on neither the
        // server's order nor the type of act_type.
        val acts = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as NotesResp).act_type.toString() }.sorted()
        assertEquals(listOf("11", "11", "12", "2"), acts)
    }

    // ---- J51

    @Test
    fun weChatLoginAndBind_fromTheFlutterPage() {
        // Signed out, with privacy consent already given, so the login page acts on the channel
        // calls below.
        UserCenter.token = ""
        Hawk.put("user_privacy", true)
        MyFlutterActivity.newInstance(app, "login")
        // Built from the intent that newInstance started, so the route extra "login" reaches the
        // page.
        val page = Robolectric.buildActivity(MyFlutterActivity::class.java, started(MyFlutterActivity::class.java)).setup().get()
        // The page's FlutterView carries the engine whose messenger takes calls as if they came
        // from Dart.
        val messenger = flutterView(page.window.decorView)!!.attachedFlutterEngine!!.dartExecutor.binaryMessenger
        val events = mutableListOf<String>()
        // Catches what the app sends towards Dart. Event-channel messages are lists, and their
        // first element is recorded. Every message gets a null reply.
        messenger.setDartListener { channel, message, reply ->
            if (channel == "EventChannelPlugin") events += (message as List<*>)[0].toString()
            reply.reply(null)
        }
        // A listen call on the event channel starts the stream, so later login and bind events
        // reach the listener.
        messenger.handleFromDart("EventChannelPlugin", "listen", null, NoResult)

        // A WeChat user new to the server signs in from the page.
        messenger.handleFromDart("MethodChannelPlugin", "weChatLogin", null, NoResult)
        // The app sends login_success after signing the WeChat user in.
        waitUntil { events.any { it.contains("login_success") } }
        // Reads the new user's info from the server, using the token the login stored in
        // UserCenter.
        val weChatUser = JSONObject(server.get("users/infos", UserCenter.token)).getJSONObject("data")
        // The uid must be none of the seed users, which shows the server created a new user.
        assertFalse(weChatUser.getString("uid") in listOf("10001", "10002", "10003", "10004"))
        // Runs the services started after login, which fill in the current user.
        runServices()
        waitUntil { UserCenter.getCurrentUser()?.uid == weChatUser.getString("uid") }

        // Bind: this WeChat account is now held by the new user, so binding it to another user is refused;
        // on a fresh server the signed-in user binds it.
        UserCenter.token = "test-token-1"
        // A bind attempt made with 10001's token must be refused, shown as a dialog with the
        // server's message.
        messenger.handleFromDart("MethodChannelPlugin", "we_chat_bound", null, NoResult)
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("该微信已被其他账号绑定"))
        // The return value is unused. Only the construction, followed by the second bind below,
        // matters.
        ServerStore(server.server)
        messenger.handleFromDart("MethodChannelPlugin", "we_chat_bound", null, NoResult)
        waitUntil { events.any { it.contains("bind_success") } }
        // After binding, 10001's weixin_id on the server equals the WeChat user's.
        assertEquals(weChatUser.getString("weixin_id"), me().getString("weixin_id"))
    }

    // ---- helpers

    private object NoResult : MethodChannel.Result {
        /**
         * All three callbacks ignore the reply. The tests check effects through events, dialogs
         * and the server instead.
         */
        override fun success(result: Any?) {}
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
        override fun notImplemented() {}
    }

    /**
     * Reads the signed-in user's info fresh from the server on each call, so counters reflect
     * server-side resets.
     */
    private fun me(): JSONObject = JSONObject(server.get("users/infos")).getJSONObject("data")

    /**
     * Sends a form POST straight to the server, with test-token-1 as the default token, and
     * returns the parsed answer. It throws if the body is not JSON.
     */
    private fun post(path: String, fields: Map<String, String>, token: String = "test-token-1"): JSONObject {
        val body = FormBody.Builder().apply { fields.forEach { (k, v) -> add(k, v) } }.build()
        // The token travels in a token header, so passing a different token acts as another user.
        val request = Request.Builder().url("http://api.test.server.example/$path").header("token", token).post(body).build()
        return JSONObject(OkHttpClient().newCall(request).execute().body()!!.string())
    }

    private fun openMyPage(): HomeActivity {
        // This Home is not tracked, so it is never torn down by the test.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Tapping the title's notifications area switches Home to the My page.
        home.findViewById<View>(R.id.mTitleNotificationsLayout).performClick()
        idle()
        return home
    }

    /**
     * Runs every task already due without moving the clock, so delayed posts stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the intent services the app started (Robolectric only records them). */
    private fun runServices() {
        // Drains the queue. Intents for services other than UserAppService are popped and
        // discarded.
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: return
            if (intent.component?.className == UserAppService::class.java.name) {
                // Each intent gets a new service instance and runs synchronously on the test
                // thread.
                Robolectric.buildIntentService(UserAppService::class.java, intent).create().handleIntent()
            }
        }
    }

    /** The next started activity of the class, skipping others the screens started on the way. */
    private fun started(cls: Class<out Activity>): Intent {
        // Activities of other classes started on the way are popped and lost. When the queue runs
        // dry, the test fails with the class name.
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
            if (intent.component?.className == cls.name) return intent
        }
    }

    /**
     * Each fragment is listed before the matches inside its own child manager, depth first.
     */
    private fun <T : Fragment> find(fm: FragmentManager, cls: Class<T>): List<T> =
            fm.fragments.flatMap { f -> (if (cls.isInstance(f)) listOf(cls.cast(f)!!) else emptyList()) + find(f.childFragmentManager, cls) }

    /** The signed-in user's list of FansActivity's [type] (0 fans, 1 following, 2 likes, 3 comments), as shown. */
    private fun ownList(type: Int): RecyclerView = recycler(Robolectric.buildActivity(FansActivity::class.java,
            Intent(app, FansActivity::class.java).putExtra("key_id", "10001").putExtra("type", type)).setup().get().window.decorView)

    /**
     * The first RecyclerView in pre-order. first throws if the view holds none.
     */
    private fun recycler(view: View): RecyclerView = all(view).filterIsInstance<RecyclerView>().first()

    /**
     * Pre-order list of view and all its descendants. A view that is not a ViewGroup contributes
     * only itself.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    private fun flutterView(view: View): FlutterView? = all(view).filterIsInstance<FlutterView>().firstOrNull()

    /**
     * Idles first, so posted adapter changes are visible.
     */
    private fun ids(f: Fragment): List<String> {
        idle()
        val adapter = recycler(f.requireView()).adapter as NotesAdapter
        // A row counts as an AA by its aa_id when that is non-empty, and otherwise by its note_id.
        // Rows with no id are left out.
        return adapter.dataList.mapNotNull { (if (it.aa_id.isNullOrEmpty()) it.note_id else it.aa_id)?.takeIf { id -> id.isNotEmpty() } }
    }

    private fun titles(f: Fragment): List<String> {
        idle()
        // Rows with a null title are skipped.
        return (recycler(f.requireView()).adapter as NotesAdapter).dataList.mapNotNull { it.title }
    }

    private fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    private fun texts(view: View): List<String> = all(view).filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * first throws if no TextView shows exactly text.
     */
    private fun clickText(view: View, text: String) {
        all(view).filterIsInstance<TextView>().first { it.text.toString() == text }.let { v ->
            // The tapped view or the nearest clickable parent takes the click.
            var target: View = v
            // Walks up to the nearest view with a click listener. If none has one, the root gets
            // the click.
            while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
            target.performClick()
        }
        // Lets the screen react to the click before the caller looks for its effects.
        idle()
    }

    /** The action sheet on screen (AlertView). */
    private fun sheet(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

    private fun row(rv: RecyclerView, position: Int): View {
        // Scrolls first, because a row off screen has no view holder and the !! would throw.
        rv.scrollToPosition(position)
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** A finger drawn upwards over the view (load more at the end of a list). */
    private fun swipeUp(view: View) {
        // Starts at mid-width and 80% of the height, then moves up 60 px in each of 10 moves, 10
        // ms apart. It lifts 600 px higher at 200 ms.
        val x = view.width / 2f
        val y = view.height * 0.8f
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        for (i in 1..10) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10L, MotionEvent.ACTION_MOVE, x, y - i * 60, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y - 600, 0))
        idle()
    }

    /** A finger tap on a row's child, through the RecyclerView's touch listeners. */
    private fun tap(rv: RecyclerView, child: View) {
        // testsupport.tap delivers the touches, and the idle after it lets the resulting click
        // run.
        testsupport.tap(rv, child)
        idle()
    }
}
