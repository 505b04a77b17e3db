/*
 * Checks the app's start under Robolectric: MainApplication sets up its shared objects, and the
 * splash's privacy dialog either closes the splash or moves on to the Flutter splash and Home. It
 * also checks that each button on Home's bottom bar shows its own fragment. Time moves only
 * through idle, which advances the main looper's clock, so the splash's delay before its dialog
 * passes without real waiting.
 */
package com.zaldanix.com.lvye

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.common.INSTANCE
import com.green.baselibrary.common.activityStack
import com.green.baselibrary.manager.UserCenter
import com.orhanobut.hawk.Hawk
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.SplashActivity
import com.zaldanix.com.lvye.ui.fragment.BaseJSWebFragment
import com.zaldanix.com.lvye.ui.fragment.HomeFragment
import com.zaldanix.com.lvye.ui.fragment.NotificationsFragment
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import io.realm.Realm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.StubServerRule
import testsupport.clickText
import java.time.Duration

/** J01 application set-up, J02 splash and privacy consent, J03 Home's four tabs. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    /**
     * A new rule is created for each test.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * Runs the main looper's tasks that fall due within the given number of milliseconds of
     * virtual time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun applicationSetsUpTheSharedServices() {
        // The cast fails unless the test application is MainApplication, and INSTANCE and the app
        // component's context must both be that same object.
        val app = RuntimeEnvironment.getApplication() as MainApplication
        assertSame(app, INSTANCE)
        assertSame(app, (app as BaseApplication).appComponent.context())
        // A Hawk round-trip and a default Realm instance show that both stores were initialised by
        // the application.
        Hawk.put("k", "v")
        assertEquals("v", Hawk.get("k"))
        assertNotNull(Realm.getDefaultInstance())
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // Once the splash is created, its class name is in activityStack.
        assertTrue(activityStack.contains(SplashActivity::class.java.name))
        // A non-null navigation result shows that ARouter is initialised and the home route
        // resolves.
        assertNotNull(ARouter.getInstance().build("/appCenter/home").navigation())
    }

    @Test
    fun refusingTheConsentClosesTheSplash() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 2100 ms of looper time is enough for the splash to show its consent dialog.
        idle(2100)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)

        clickText(dialog.window!!.decorView, "拒绝")

        // The default is true, so this passes only if refusing stored false.
        assertFalse(Hawk.get("user_privacy", true))
        assertTrue(splash.isFinishing)
        // Refusing starts nothing and finishes the splash.
        assertEquals(null, shadowOf(splash).nextStartedActivity)
    }

    @Test
    fun agreeingGoesHomeAndToTheFlutterSplashWhenLoggedOut() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle(2100)

        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "同意并进入")

        assertTrue(Hawk.get("user_privacy", false))
        // generateSequence drains the recorded starts until none is left, keeping their order.
        val started = generateSequence { shadowOf(splash.application).nextStartedActivity }.toList()
        // The Flutter splash starts first and Home second, exactly two starts in all.
        assertEquals(listOf(MyFlutterActivity::class.java.name, HomeActivity::class.java.name), started.map { it.component!!.className })
        assertEquals("splash", started[0].getStringExtra("key_route"))
        // The default is true, so this passes only when Home is given key_ready false.
        assertFalse(started[1].getBooleanExtra("key_ready", true))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun homeShowsTheTabOfEachButton() {
        // A token and stored consent put Home in the logged-in, consented state without going
        // through the splash.
        UserCenter.token = "test-token-1"
        Hawk.put("user_privacy", true)
        val home: FragmentActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle(500)
        val nav = home.findViewById<View>(R.id.navView)
        // single() fails unless exactly one fragment is visible, so a tab switch has to hide the
        // previous page.
        fun shown() = home.supportFragmentManager.fragments.single { it.isVisible }.javaClass

        // Before any tap, Home shows BaseJSWebFragment.
        assertEquals(BaseJSWebFragment::class.java, shown())
        listOf("首页" to HomeFragment::class.java, "消息" to MyFlutterFragment::class.java,
            "我的" to NotificationsFragment::class.java, "发现" to BaseJSWebFragment::class.java).forEach { (tab, fragment) ->
            clickText(nav, tab)
            idle(100)
            // The tab label serves as the assertion message, so a failure names the tab that went
            // wrong.
            assertEquals(tab, fragment, shown())
        }
    }
}
