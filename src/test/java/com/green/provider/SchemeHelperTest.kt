package com.green.provider

import com.green.videosdk.ui.MainVideoActivity
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.AADetailActivity
import com.zaldanix.com.lvye.ui.BaseJSWebActivity
import com.zaldanix.com.lvye.ui.NoteDetailActivity
import com.zaldanix.com.lvye.ui.UserCenterActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J08 deep links: each host of a lvye:// scheme opens its screen, through RouterControl and ARouter, with its extras. */
@RunWith(RobolectricTestRunner::class)
class SchemeHelperTest {

    @Test
    fun eachHostOpensItsScreenWithItsExtras() {
        // Each case pairs a link with its expected screen class, extra key and extra value. The
        // url host carries a percent-encoded address that must arrive decoded in key_url, and the
        // orders link is passed whole as key_route.
        val cases = listOf(
            "lvye://note?id=1001" to listOf(NoteDetailActivity::class.java, "key_id", "1001"),
            "lvye://topic?id=1002" to listOf(NoteDetailActivity::class.java, "key_id", "1002"),
            "lvye://user?id=10002" to listOf(UserCenterActivity::class.java, "id", "10002"),
            "lvye://videoNote?id=2001" to listOf(MainVideoActivity::class.java, "key_id", "2001"),
            "lvye://aa/detail?id=3001" to listOf(AADetailActivity::class.java, "key_id", "3001"),
            "lvye://aa/edit?id=3001" to listOf(AADetailActivity::class.java, "key_from", "message"),
            "lvye://url/https%3A%2F%2Fwww.server.example%2Fh5%2Fabout" to listOf(BaseJSWebActivity::class.java, "key_url", "https://www.server.example/h5/about"),
            "lvye://orders?status=0" to listOf(MyFlutterActivity::class.java, "key_route", "lvye://orders?status=0"))
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for ((scheme, expected) in cases) {
            SchemeHelper().dealScheme(scheme)
            // nextStartedActivity takes the oldest recorded start off the queue, so each case
            // reads the start its own link made.
            val intent = app.nextStartedActivity
            // The link is the assertion message, so a failure names the case that broke.
            assertEquals(scheme, (expected[0] as Class<*>).name, intent.component!!.className)
            assertEquals(scheme, expected[2], intent.getStringExtra(expected[1] as String))
        }
        // The edit route goes through the detail screen, which goes on to the editor for "message".
        RouterControl().enterAAEditActivity("3001")
        assertEquals("message", app.nextStartedActivity.getStringExtra("key_from"))
    }

    @Test
    fun otherSchemesAndUnknownHostsOpenNothing() {
        // null is among the inputs, so dealScheme must accept it without starting anything.
        listOf("https://www.server.example/h5/about", "lvye://nowhere?id=1", "lvye://aa/list?id=1", null).forEach {
            SchemeHelper().dealScheme(it)
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
    }
}
