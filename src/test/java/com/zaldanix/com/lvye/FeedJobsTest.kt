package com.zaldanix.com.lvye

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.green.baselibrary.data.protocol.AppInfo
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.manager.UserCenter
import com.orhanobut.hawk.Hawk
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.ui.HomeActivity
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
import testsupport.waitUntil

/** Feeds (J13-J17): the home tab, channel and follow feeds, opening an item, liking from a card. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest {

    @get:Rule
    val server = StubServerRule()

    private fun login() {
        org.robolectric.shadows.ShadowLog.stream = System.out //DEBUG
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
        UserCenter.setCurrentUser(Gson().fromJson(JSONObject(server.get("users/infos")).getJSONObject("data").toString(), UserInfo::class.java))
    }

    private fun serverTabs(): MutableList<TabInfo> =
        JSON.parseArray(JSONObject(server.get("types/list")).getJSONArray("data").toString(), TabInfo::class.java)

    /** Home as the user opens it, then the "首页" tab tapped; answers its HomeFragment. */
    private fun openHomeTab(): Pair<HomeActivity, HomeFragment> {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent().putExtra("key_ready", false)).setup().get()
        home.findViewById<View>(R.id.mTab1Layout).performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val fragment = home.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) as HomeFragment
        return home to fragment
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun j13_homeTab_tabsFromHawk_pagerByType_searchHint() {
        login()
        Hawk.put("tabs_info", serverTabs())
        val appInfo = Gson().fromJson(JSONObject(server.get("system/appinfo")).getJSONObject("data").toString(), AppInfo::class.java)
        Hawk.put("app_config", appInfo.copy(hot_lable = appInfo.hot_lable.drop(1)))
        val (home, fragment) = openHomeTab()
        val view = fragment.requireView()
        assertEquals("大家都在搜\"露营\"", view.findViewById<TextView>(R.id.mSearchText).text.toString())
        val tabs = view.findViewById<TabLayout>(R.id.mTabLayout)
        assertEquals(listOf("关注", "推荐", " ", "视频"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = view.findViewById<ViewPager>(R.id.mViewPager)
        assertEquals(1, pager.currentItem)
        val shown = fragment.childFragmentManager.fragments
        assertTrue(shown.any { it is FollowFragment } && shown.any { it is NotesFragment })
        waitUntil { (shown.first { it is NotesFragment }.requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter?.itemCount ?: 0) > 0 }
        view.findViewById<View>(R.id.mSearchView).performClick()
        assertEquals(SearchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // A picture note handed to Home by the composer: a row on the upload banner, then the note on top of 推荐.
        val photo = java.io.File(home.filesDir, "new.png")
        photo.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
            .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        EventBus.getDefault().post(CreateNoteEvent(CreateNoteModel(type = 1, title = "新的笔记", content = "刚拍的", media_infos = listOf(photo.path))))
        val banner = view.findViewById<ViewGroup>(R.id.mPublishLayout)
        assertEquals(1, banner.childCount)
        val main = shown.first { it is NotesFragment && it.isResumed }.requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { texts(main).contains("新的笔记") }
        println(texts(view))
        assertTrue(server.get("notes/recommend").contains("新的笔记"))
    }
}
