package com.zaldanix.com.lvye

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.orhanobut.hawk.Hawk
import com.green.baselibrary.manager.UserCenter
import com.zaldanix.com.lvye.ui.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testsupport.StubServerRule
import testsupport.waitUntil

@RunWith(RobolectricTestRunner::class)
class SearchJobsTest {

    @get:Rule
    val server = StubServerRule()

    @Before
    fun login() {
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
    }

    /** J52: history from Hawk, a tapped word searched again and moved into the result tabs, back, clear. */
    @Test
    fun searchHistory() {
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
        assertEquals(listOf("川西", "露营"), Hawk.get<List<String>>("key_history_word"))

        activity.onBackPressed()
        waitUntil { texts(activity).contains("川西") && texts(activity).contains("历史记录") }
        activity.findViewById<View>(R.id.mDelIcon).performClick()
        waitUntil { !texts(activity).contains("历史记录") }
        assertEquals(emptyList<String>(), Hawk.get<List<String>>("key_history_word"))
    }

    private fun texts(activity: FragmentActivity): List<String> = texts(activity.window.decorView)

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun click(activity: FragmentActivity, text: String) {
        check(clickText(activity.window.decorView, text)) { "no view shows $text" }
    }

    private fun clickText(view: View, text: String): Boolean = when {
        !view.isShown -> false
        view is TextView && view.text.toString() == text -> view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { clickText(view.getChildAt(it), text) }
        else -> false
    }
}
