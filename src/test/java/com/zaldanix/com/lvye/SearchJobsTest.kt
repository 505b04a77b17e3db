/*
 * Robolectric tests that drive SearchActivity against a stub HTTP server. One test covers the
 * search history kept in Hawk, and the other covers the four result tabs. Helpers search the
 * window's shown views for text and click a view by its text. They also locate each tab's page
 * through the child fragment managers and post fixture data over OkHttp before the activity is
 * built. The @Before step runs ahead of each test, so the token and privacy flag are already set
 * when the activity starts.
 */
package com.zaldanix.com.lvye

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.orhanobut.hawk.Hawk
import com.green.baselibrary.manager.UserCenter
import com.zaldanix.com.lvye.ui.SearchActivity
import com.zaldanix.com.lvye.ui.fragment.NoteSearchActivityFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSearchFragment
import com.zaldanix.com.lvye.ui.fragment.SearchResultFragment
import com.zaldanix.com.lvye.ui.fragment.UserListFragment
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
import testsupport.HOST
import testsupport.StubServerRule
import testsupport.tap
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    /**
     * The rule is applied per test, so each test starts with its own stub server.
     */
    @get:Rule
    val server = StubServerRule()

    @Before
    fun login() {
        // Set before any activity is built, so the screen's requests carry this token.
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
    }

    /** J52: history from Hawk, a tapped word searched again and moved into the result tabs, back, clear. */
    @Test
    fun searchHistory() {
        // Seeds the stored history before launch, so the history list is filled from Hawk on
        // startup.
        Hawk.put("key_history_word", mutableListOf("露营"))
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        waitUntil { texts(activity).contains("露营") }
        assertTrue(texts(activity).contains("历史记录"))

        click(activity, "露营")
        waitUntil { texts(activity).contains("第一次露营的装备清单") }
        assertEquals("露营", activity.findViewById<EditText>(R.id.mSearchView).text.toString())

        activity.findViewById<EditText>(R.id.mSearchView).setText("川西")
        activity.findViewById<View>(R.id.mSearchText).performClick()
        waitUntil { texts(activity).contains("川西环线自驾") }
        // The new word is stored ahead of the older one, so the list is ordered newest first.
        assertEquals(listOf("川西", "露营"), Hawk.get<List<String>>("key_history_word"))

        activity.onBackPressed()
        waitUntil { texts(activity).contains("川西") && texts(activity).contains("历史记录") }
        activity.findViewById<View>(R.id.mDelIcon).performClick()
        waitUntil { !texts(activity).contains("历史记录") }
        assertEquals(emptyList<String>(), Hawk.get<List<String>>("key_history_word"))
    }

    /** J53: the four result tabs: notes paged by the list's end, activities, AA, users with follow; the empty state. */
    @Test
    fun searchResultTabs() {
        // The notes are posted with a second token, not the logged-in one, so they reach the
        // search as another user's content.
        repeat(11) { post("notes/add", "test-token-2", "type" to "1", "title" to "露营打卡 $it", "content" to "营地") }
        val activity = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        search(activity, "露营")

        val notes = page(activity, 0).findViewById<RecyclerView>(R.id.mRecyclerView)
        // A count of 10 and then 13 shows that one page loaded first and a second page was
        // appended after the scroll to the list's end.
        waitUntil { notes.adapter!!.itemCount == 10 }
        notes.scrollBy(0, 100000)
        waitUntil { notes.adapter!!.itemCount == 13 }
        notes.scrollBy(0, 100000)
        waitUntil { texts(notes).contains("第一次露营的装备清单") }

        selectTab(activity, 1)
        val activities = page(activity, 1).findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { activities.adapter!!.itemCount == 10 }
        selectTab(activity, 2)
        waitUntil { texts(page(activity, 2)).contains("川西自驾七日AA") }

        selectTab(activity, 3)
        search(activity, "云端")
        // After searching this word, the notes page has to show the text46 string, which is the
        // empty-state check.
        waitUntil { texts(page(activity, 0)).contains(activity.getString(R.string.text46)) }
        val users = page(activity, 3).findViewById<RecyclerView>(R.id.mRecyclerView)
        waitUntil { texts(users).contains("云端徒步") }
        tap(users, users.getChildAt(0).findViewById(R.id.mFollowBtn))
        waitUntil { texts(users).contains(activity.getString(R.string.lib_has_follow)) }
        // The follow has to reach the stub's follow list, not just change the button label.
        assertTrue(server.get("follows/list?uid=10001&id=0").contains("云端徒步"))
    }

    private fun search(activity: FragmentActivity, word: String) {
        activity.findViewById<EditText>(R.id.mSearchView).setText(word)
        activity.findViewById<View>(R.id.mSearchText).performClick()
        // Idling the main looper runs the tasks posted by the click before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The page of a result tab: 0 notes, 1 activities, 2 AA, 3 users. */
    private fun page(activity: FragmentActivity, tab: Int): View {
        lateinit var view: View
        waitUntil {
            val pages = activity.supportFragmentManager.fragments.filterIsInstance<SearchResultFragment>()
                .flatMap { it.childFragmentManager.fragments }
            val page = pages.firstOrNull {
                when (tab) {
                    // Tabs 0 and 2 use the same fragment class; only the key_type argument tells
                    // them apart.
                    0 -> it is NotesSearchFragment && it.requireArguments().getInt("key_type") == 0
                    1 -> it is NoteSearchActivityFragment
                    2 -> it is NotesSearchFragment && it.requireArguments().getInt("key_type") == 1
                    else -> it is UserListFragment
                }
            }
            page?.view?.also { view = it } != null
        }
        return view
    }

    private fun selectTab(activity: FragmentActivity, tab: Int) {
        activity.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(tab)!!.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun post(path: String, token: String, vararg fields: Pair<String, String>) {
        val body = FormBody.Builder().apply { fields.forEach { add(it.first, it.second) } }.build()
        // The check fails the test at setup if the stub's reply lacks a zero code.
        OkHttpClient().newCall(Request.Builder().url("http://$HOST/$path").header("token", token).post(body).build())
            .execute().use { check(it.body()!!.string().contains("\"code\":0")) }
    }

    private fun texts(activity: FragmentActivity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        // Hidden views and their children are skipped, so text on tabs or pages that are not
        // visible is not counted.
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        // The walk is depth first, so texts come back in child order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(activity: FragmentActivity, text: String) {
        check(clickText(activity.window.decorView, text)) { "no view shows $text" }
    }

    private fun clickText(view: View, text: String): Boolean = when {
        !view.isShown -> false
        // performClick returns false when the view has no click listener, so the search goes on to
        // later matches; any stops at the first click that returns true.
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }
}
