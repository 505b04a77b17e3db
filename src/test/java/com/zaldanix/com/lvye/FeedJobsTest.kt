/*
 * Tests Home's feeds: the home tab's tabs, pager and search hint, paging of the recommend list,
 * and the AA tab filtered by city. It also covers the follow feed's suggested users and notes,
 * opening items and drafts of each kind, and likes that show in two lists at once. openHomeTab
 * builds HomeActivity and taps its first bottom button, and page finds each tab's child fragment
 * through the TabInfo in its arguments. The lists are driven as a user would drive them: scrollTo
 * scrolls in steps, pullDown sends a refresh drag, and near and card climb from a text to its row.
 * Results are awaited with waitUntil because server answers arrive on other threads.
 */
package com.zaldanix.com.lvye

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppSp
import com.orhanobut.hawk.Hawk
import com.green.usercenter.ui.UserAppService
import com.green.videosdk.ui.MainVideoActivity
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.ui.AADetailActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.NoteDetailActivity
import com.zaldanix.com.lvye.ui.PublishActivity
import com.zaldanix.com.lvye.ui.SearchActivity
import com.zaldanix.com.lvye.ui.fragment.FollowFragment
import com.zaldanix.com.lvye.ui.fragment.HomeFragment
import com.zaldanix.com.lvye.ui.fragment.NotesFragment
import org.greenrobot.eventbus.EventBus
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.StubServerRule
import testsupport.texts
import testsupport.waitUntil

/** Feeds (J13-J17): the home tab, channel and follow feeds, opening an item, liking from a card. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {

    @get:Rule
    val server = StubServerRule()

    /**
     * Parses the data array of types/list into TabInfo objects with fastjson; tests store the
     * result under "tabs_info" before Home is built.
     */
    private fun serverTabs(): MutableList<TabInfo> =
        JSON.parseArray(JSONObject(server.get("types/list")).getJSONArray("data").toString(), TabInfo::class.java)

    /** Home as the user opens it, then the "首页" tab tapped; answers its HomeFragment. */
    private fun openHomeTab(): Pair<HomeActivity, HomeFragment> {
        // Built with key_ready false, the extra the splash passes when logged out.
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("key_ready", false)).setup().get()
        home.findViewById<View>(R.id.mTab1Layout).performClick()
        // Idling runs the fragment transaction started by the tap, so the HomeFragment can be
        // found by its class-name tag.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fragment = home.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) as HomeFragment
        return home to fragment
    }

    /** The home tab's page for the tab of that name. */
    private fun page(home: HomeFragment, name: String): Fragment =
        home.childFragmentManager.fragments.first { (it.arguments?.getSerializable("key_tab_info") as? TabInfo)?.name == name }

    /** A finger pulling the list down from its top: the refresh gesture. */
    private fun pullDown(view: View) {
        // One timestamp serves as both down time and event time for every event of the gesture.
        val t = android.os.SystemClock.uptimeMillis()
        // The finger goes down at y 50, moves to 150 and then 450, and lifts at 450: a 400 px
        // downward drag.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 50f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 450f, MotionEvent.ACTION_UP to 450f)) {
            // Each event is recycled after dispatch, since obtain takes it from a pool.
            MotionEvent.obtain(t, t, action, 100f, y, 0).also { view.dispatchTouchEvent(it) }.recycle()
        }
    }

    /** Runs the services the app started (Robolectric only records them). */
    private fun runServices(activity: Activity) {
        while (true) {
            // Each pass takes one recorded start; only UserAppService starts are run, and any
            // other start is removed from the queue without running.
            val intent = shadowOf(activity.application).nextStartedService ?: return
            if (intent.component?.className == UserAppService::class.java.name) {
                // handleIntent runs the IntentService's work on the test thread, so its effects
                // exist when this returns.
                Robolectric.buildIntentService(UserAppService::class.java, intent).create().handleIntent()
            }
        }
    }

    /**
     * On failure, the error lists the texts that are shown under the root.
     */
    private fun findText(root: View, text: String): View = sequenceOf(root).flatMap { all(it) }
        .firstOrNull { it is TextView && it.isShown && it.text.toString() == text } ?: error("no \"$text\" in ${texts(root)}")

    /**
     * A lazy sequence, parent before children, so findText stops at the first match without
     * walking the rest of the tree.
     */
    private fun all(v: View): Sequence<View> =
        sequenceOf(v) + if (v is ViewGroup) (0 until v.childCount).asSequence().flatMap { all(v.getChildAt(it)) } else emptySequence()

    /** The view [id] in the same item as the text [text] (the nearest ancestor of the text that holds one). */
    private fun near(root: View, text: String, id: Int): View {
        var v = findText(root, text)
        // Climbs from the text until an ancestor contains a view with that id, so the id is taken
        // from the same item as the text.
        while (v.findViewById<View>(id) == null) v = v.parent as View
        return v.findViewById(id)
    }

    /** The list item holding the text. */
    private fun card(list: RecyclerView, text: String): View {
        var v = findText(list, text)
        // Climbs until the direct child of the list, which is the item view that carries the
        // click.
        while (v.parent !== list) v = v.parent as View
        return v
    }

    /** Scrolls the list down a little at a time until the text is on screen. */
    private fun scrollTo(list: RecyclerView, text: String) {
        // At most 40 steps of 150 px each, 6000 px in all, before the test fails.
        repeat(40) {
            if (texts(list).contains(text)) return
            list.scrollBy(0, 150)
            // Idling after each scroll lets the list bind the rows that came into view.
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        error("\"$text\" not in ${texts(list)}")
    }

    @Test
    fun j13_homeTab_tabsFromHawk_pagerByType_searchHint() {
        server.logIn()
        Hawk.put("tabs_info", serverTabs())
        val appInfo = Gson().fromJson(JSONObject(server.get("system/appinfo")).getJSONObject("data").toString(), AppInfo::class.java)
        // Drops the first hot label, so the hint names the label that used to be second.
        Hawk.put("app_config", appInfo.copy(hot_lable = appInfo.hot_lable.drop(1)))
        val (home, fragment) = openHomeTab()
        val view = fragment.requireView()
        assertEquals("大家都在搜\"露营\"", view.findViewById<TextView>(R.id.mSearchText).text.toString())
        val tabs = view.findViewById<TabLayout>(R.id.mTabLayout)
        // Four tabs from the stored list; the third tab's text is a single space, while its page
        // is named in its TabInfo.
        assertEquals(listOf("关注", "推荐", " ", "视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = view.findViewById<ViewPager>(R.id.mViewPager)
        // Home opens on the second tab.
        assertEquals(1, pager.currentItem)
        assertTrue(page(fragment, "关注") is FollowFragment && page(fragment, "推荐") is NotesFragment && page(fragment, "AA约伴") is NotesFragment)
        val main = page(fragment, "推荐").requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { (main.adapter?.itemCount ?: 0) > 0 }
        view.findViewById<View>(R.id.mSearchView).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // A picture note handed to Home by the composer: a row on the upload banner, then the note on top of 推荐.
        val photo = java.io.File(home.filesDir, "new.png")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        EventBus.getDefault().post(CreateNoteEvent(CreateNoteModel(type = 1, title = "新的笔记", content = "刚拍的", media_infos = listOf(photo.path))))
        val banner = view.findViewById<ViewGroup>(R.id.mPublishLayout)
        // Posting the event adds one row to the upload banner at once; the row shows success when
        // the note is on the server and at the top of the recommend list.
        assertEquals(1, banner.childCount)
        waitUntil { texts(main).contains("新的笔记") }
        assertTrue(texts(banner).contains("发布成功"))
        assertTrue(server.get("notes/recommend").contains("新的笔记"))
    }

    @Test
    fun j14_channelFeed_pagesTabUrl_aaTabByCity_emptyState() {
        server.logIn()
        // Five more notes are added with test-token-2, enough for the recommend list to need a
        // second page.
        repeat(5) { server.get("notes/add?type=3&title=第${it + 1}篇&content=正文", "test-token-2") }
        // The stored city filters the AA tab; the later change to another city plus a pull to
        // refresh empties it.
        AppSp.locationCity = "成都市"
        val (_, fragment) = openHomeTab()
        val pager = fragment.requireView().findViewById<ViewPager>(R.id.mViewPager)
        val main = page(fragment, "推荐").requireView()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        // The first page holds 10 items and scrolling to the end loads the remaining 2; a second
        // scroll adds nothing, so the total stays at 12.
        waitUntil { list.adapter!!.itemCount == 10 }
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 12 }
        list.scrollBy(0, 100000)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(12, list.adapter!!.itemCount)

        fragment.requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        assertEquals(2, pager.currentItem)
        val aa = page(fragment, "AA约伴").requireView()
        waitUntil { texts(aa).contains("川西自驾七日AA") }
        // Only activities for the stored city are listed.
        assertTrue(texts(aa).none { it.contains("香山") || it.contains("黄山") })

        AppSp.locationCity = "拉萨市"
        pullDown(aa.findViewById(R.id.mRefreshLayout))
        waitUntil { texts(aa).contains(fragment.getString(R.string.text_aa_empty)) }
    }

    @Test
    fun j15_followFeed_recommendedUsersAndNotes_followAndUnfollow() {
        // A login with an empty token returns a new user's token, so this user starts with no
        // follows.
        val token = JSONObject(server.get("users/login?phone=13900000009&pwd=1", "")).getString("data")
        server.logIn(token)
        val me = UserCenter.getCurrentUser()!!.uid!!
        repeat(5) { server.get("notes/add?type=3&title=第${it + 1}篇&content=正文", "test-token-2") }
        Hawk.put("tabs_info", serverTabs())
        val (_, fragment) = openHomeTab()
        fragment.requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)!!.select()
        val follow = page(fragment, "关注").requireView()
        val list = follow.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }
        scrollTo(list, "背包客小林")
        // Following a suggested user shows up in the server's follow list and swaps the row to the
        // followed button; a tap on that button undoes both.
        near(follow, "背包客小林", R.id.mFollowBtn).performClick()
        waitUntil { server.get("follows/list?uid=$me").contains("背包客小林") }
        waitUntil { near(follow, "背包客小林", R.id.mHasFollowBtn).isShown }
        near(follow, "背包客小林", R.id.mHasFollowBtn).performClick()
        waitUntil { !server.get("follows/list?uid=$me").contains("背包客小林") }
        waitUntil { near(follow, "背包客小林", R.id.mFollowBtn).isShown }

        // After the suggested users comes the header of suggested notes; scrolling to the end
        // loads further notes until the list holds 16 items.
        scrollTo(list, fragment.getString(R.string.fav_notes))
        list.scrollBy(0, 100000)
        waitUntil { list.adapter!!.itemCount == 16 }
        scrollTo(list, "香山红叶一日游")

        // Following someone who posts turns the tab into their notes.
        server.get("follows/add?uid=10002", token)
        // Back at the top, so the pull-down starts where refresh is triggered; after it the list
        // holds 9 items and no longer shows suggested users.
        list.scrollToPosition(0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        pullDown(follow.findViewById(R.id.mRefreshLayout))
        waitUntil { list.adapter!!.itemCount == 9 }
        scrollTo(list, "夏季避暑目的地推荐")
        assertTrue(texts(list).none { it == "云端徒步" || it == "山野行者" })
    }

    @Test
    fun j16_openFeedItemByType() {
        server.logIn()
        val (home, fragment) = openHomeTab()
        val app = shadowOf(home.application)
        val main = page(fragment, "推荐").requireView()
        val list = main.findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { list.adapter!!.itemCount > 0 && list.childCount > 0 }

        scrollTo(list, "西湖环湖骑行")
        // A picture note opens NoteDetailActivity with its id and key_type 1.
        card(list, "西湖环湖骑行").performClick()
        app.nextStartedActivity.let {
            assertEquals(NoteDetailActivity::class.java.name, it.component!!.className)
            assertEquals("1006", it.getStringExtra("key_id"))
            assertEquals(1, it.getIntExtra("key_type", 0))
        }
        scrollTo(list, "雪山日出延时")
        // A video note opens MainVideoActivity instead.
        card(list, "雪山日出延时").performClick()
        app.nextStartedActivity.let {
            assertEquals(MainVideoActivity::class.java.name, it.component!!.className)
            assertEquals("1007", it.getStringExtra("key_id"))
        }

        fragment.requireView().findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        val aa = page(fragment, "AA约伴").requireView()
        waitUntil { texts(aa).contains("川西自驾七日AA") }
        // An AA card opens AADetailActivity with the activity id.
        card(aa.findViewById(R.id.mRecyclerView), "川西自驾七日AA").performClick()
        app.nextStartedActivity.let {
            assertEquals(AADetailActivity::class.java.name, it.component!!.className)
            assertEquals("2002", it.getStringExtra("key_id"))
        }

        // Drafts (the draft box of "我的"): a travel draft and an AA draft open the editor with their model.
        home.findViewById<View>(R.id.mTitleNotificationsLayout).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val my = home.supportFragmentManager.findFragmentByTag("NotificationsFragment")!!.requireView()
        my.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        waitUntil { runCatching { findText(my, "未完成的游记") }.isSuccess }
        // The draft's nearest RecyclerView ancestor is its list, and card finds its row in that
        // list.
        card(findText(my, "未完成的游记").let { v -> generateSequence(v) { it.parent as? View }.first { it is RecyclerView } } as RecyclerView, "未完成的游记").performClick()
        app.nextStartedActivity.let {
            assertEquals(PublishActivity::class.java.name, it.component!!.className)
            assertEquals("travel", it.getStringExtra("type"))
            assertTrue(it.getSerializableExtra("key_create_model") is CreateNoteModel)
        }
        // The nearest ViewPager ancestor is the draft box, and the AA switch label is looked up
        // under that box's grandparent.
        val box = findText(my, "未完成的游记").let { v -> generateSequence(v) { it.parent as? View }.first { it is ViewPager } }
        findText(box.parent.parent as View, home.getString(R.string.aa_notes)).performClick()
        waitUntil { runCatching { findText(my, "环湖骑行（草稿）") }.isSuccess }
        val aaBox = findText(my, "环湖骑行（草稿）").let { v -> generateSequence(v) { it.parent as? View }.first { it is RecyclerView } } as RecyclerView
        card(aaBox, "环湖骑行（草稿）").performClick()
        app.nextStartedActivity.let {
            assertEquals(PublishActivity::class.java.name, it.component!!.className)
            assertEquals("aa", it.getStringExtra("type"))
            // The AA draft opens the editor with type "aa" and a model whose note_id is 2004.
            assertEquals(2004, (it.getSerializableExtra("key_create_model") as CreateNoteModel).note_id)
        }
    }

    @Test
    fun j17_likeAndUnlikeFromCard_reachesTheOtherTab() {
        server.logIn()
        Hawk.put("tabs_info", serverTabs())
        val (home, fragment) = openHomeTab()
        val main = page(fragment, "推荐").requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        val follow = page(fragment, "关注").requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { main.childCount > 0 && follow.childCount > 0 }
        // Both lists are scrolled until the same note is bound, so its like state can be checked
        // in each of them.
        scrollTo(follow, "夏季避暑目的地推荐")
        scrollTo(main, "夏季避暑目的地推荐")
        val icon = near(main, "夏季避暑目的地推荐", R.id.mAgreeIcon)
        assertTrue(!icon.isSelected)

        icon.performClick()
        // The like goes through UserAppService, which has to run before the icon or the server can
        // change.
        runServices(home)
        waitUntil { near(main, "夏季避暑目的地推荐", R.id.mAgreeIcon).isSelected }
        assertEquals("1", (near(main, "夏季避暑目的地推荐", R.id.mAgreeNum) as TextView).text.toString())
        assertTrue(JSONObject(server.get("notes/detail?note_id=1004")).getJSONObject("data").getString("like_status") == "1")
        // The other tab's card updates without a refresh.
        assertTrue(near(follow, "夏季避暑目的地推荐", R.id.mAgreeIcon).isSelected)
        assertEquals("1", (near(follow, "夏季避暑目的地推荐", R.id.mAgreeNum) as TextView).text.toString())

        near(main, "夏季避暑目的地推荐", R.id.mAgreeIcon).performClick()
        runServices(home)
        waitUntil { !near(follow, "夏季避暑目的地推荐", R.id.mAgreeIcon).isSelected }
        // With no likes, the count view shows the agree label instead of 0.
        assertEquals(home.getString(R.string.agree), (near(main, "夏季避暑目的地推荐", R.id.mAgreeNum) as TextView).text.toString())
        assertEquals("0", JSONObject(server.get("notes/detail?note_id=1004")).getJSONObject("data").getString("like_status"))
    }

    @Test
    fun j13_noTabsInHawk_theAppsOwnTabs() {
        server.logIn()
        val (_, fragment) = openHomeTab()
        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("关注", "推荐", " "), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals(1, fragment.requireView().findViewById<ViewPager>(R.id.mViewPager).currentItem)
    }
}
