/*
 * Checks the app's shell behaviour under Robolectric against a local HTTP server supplied by a
 * JUnit rule. Each test signs in or seeds Hawk or Realm, opens real activities, then asserts on
 * views, toasts, stored preferences and what the server recorded. Robolectric only records the
 * services and activities the app starts, so the helpers drain those queues. started buffers
 * service intents and hands out each one matching an action once, runServices then runs them
 * through their IntentService, and nextActivity pops the started screens. Every activity opened
 * through open is torn down after the test, and idle moves the main looper's clock so that delayed
 * posts fire.
 */
package com.zaldanix.com.lvye

import android.Manifest
import android.app.Activity
import android.app.IntentService
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.activityStack
import com.green.baselibrary.data.protocol.CitiesGroup
import com.green.baselibrary.data.protocol.UpgradeInfo
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.utils.AppSp
import com.green.baselibrary.utils.KEY_PUSH_TOKEN
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getCityGroup
import com.green.baselibrary.utils.getSp
import com.green.baselibrary.utils.getTabsInfo
import com.orhanobut.hawk.Hawk
import com.umeng.message.PushAgent
import com.umeng.message.entity.UMessage
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.ui.EnvChangeActivity
import com.zaldanix.com.lvye.ui.FansActivity
import com.zaldanix.com.lvye.ui.HomeActivity
import com.zaldanix.com.lvye.ui.NoteDetailActivity
import com.zaldanix.com.lvye.ui.SearchActivity
import com.zaldanix.com.lvye.ui.SplashActivity
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.dialog.PublishDialog
import com.zaldanix.com.lvye.ui.fragment.HomeFragment
import com.zaldanix.com.lvye.ui.fragment.NotesFragment
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.zaldanix.pushsdk.MiPushActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubserver.ServerStore
import testsupport.HOST
import testsupport.StubServerRule
import testsupport.waitUntil
import java.io.File
import java.time.Duration

/** J03 Home shell extras, J04 config, J05 resource pack, J06 user-info polling, J07 upgrade, J08 push clicks, J09 push, J10 logout, J12 debug screens. */
@RunWith(RobolectricTestRunner::class)
class ShellJobsTest {

    /**
     * A new rule instance per test. Its get returns the response body as a String, and
     * server.server is the handle passed to ServerStore.
     */
    @get:Rule
    val server = StubServerRule()

    /**
     * A getter, so each access reads the current test's Application instead of one captured when
     * the class was built.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller that open builds, kept so closeScreens can drive each one through pause,
     * stop and destroy after the test.
     */
    private val opened = ArrayList<ActivityController<*>>()
    /**
     * Service intents already pulled from Robolectric's queue but not yet claimed by an action.
     * nextStartedService removes each intent it returns, so without this buffer an intent skipped
     * by one started call would be lost to the next call.
     */
    private val services = ArrayList<Intent>()

    @After
    fun closeScreens() {
        // runCatching stops one screen that fails to tear down, for example because it already
        // finished, from blocking the rest or failing a test whose asserts passed.
        opened.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * setup() runs create, start, postCreate, resume and visible, so the activity returned is on
     * screen. A null intent lets Robolectric build a default intent for cls.
     */
    private fun <T : Activity> open(cls: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(cls, intent).setup().also { opened.add(it) }.get()

    /**
     * Opens whatever screen a recorded intent names, such as one returned by nextActivity. The
     * intent must carry an explicit component, or the !! throws.
     */
    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /**
     * With the default 0 it runs only tasks that are already due. For example, idle(2100) moves
     * the clock 2.1 s, so tasks posted with delays up to that run.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The services the app has started so far whose action ends with [action] (each is taken once). */
    private fun started(action: String): List<Intent> {
        // Moves Robolectric's whole service queue into the buffer. The elvis break ends the loop
        // at the first null.
        while (true) services.add(shadowOf(app).nextStartedService ?: break)
        // Matched intents leave the buffer, so a second call with the same action returns only
        // services started since the first. A null action is read as empty, which a non-empty
        // suffix never matches.
        return services.filter { it.action.orEmpty().endsWith(action) }.also { services.removeAll(it) }
    }

    /** Runs the app's started IntentServices of [action] as Android would, one intent after another. */
    private fun runServices(action: String): List<Intent> = started(action).onEach {
        // Each intent gets its own service instance, built from the class named in its component.
        // handleIntent runs the work synchronously on the test thread, in the order the app
        // started the services.
        @Suppress("UNCHECKED_CAST")
        Robolectric.buildIntentService(Class.forName(it.component!!.className) as Class<IntentService>, it).create().handleIntent()
    }

    /** The next screen the app started (Home's permission requests are not screens). */
    private fun nextActivity(): Intent? =
        generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /**
     * Depth-first search for the first TextView whose text equals text. Its parent is clicked
     * first, and the TextView itself only when the parent's performClick returns false because it
     * has no listener. any stops at the first match, so at most one view is clicked. The result is
     * false when nothing matches.
     */
    private fun click(view: View, text: String): Boolean = when {
        view is TextView && view.text.toString() == text -> (view.parent as View).performClick() || view.performClick()
        view is ViewGroup -> (0 until view.childCount).any { click(view.getChildAt(it), text) }
        else -> false
    }

    /**
     * Collects the text of every TextView, depth first. EditText and Button count as well, because
     * they extend TextView.
     */
    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Reads the id of the first item in the data array of a GET on path directly from the server,
     * to compare with what a screen shows first.
     */
    private fun firstId(path: String) = JSONObject(server.get(path)).getJSONArray("data").getJSONObject(0).getString("id")

    // ---- J03 Home shell

    @Test
    fun homeTakesTheLocationFixThenGetsReady() {
        server.logIn()
        // Robolectric then reports these three permissions as granted to any permission check made
        // while Home opens.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        // The asserts below expect these exact coordinates, 30.66 and 104.07, to come back as
        // strings in AppSp.
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.66; longitude = 104.07; time = System.currentTimeMillis() }
        // The location stand-in asks AppContext's LocationManager (AppContext holds the first Application of this JVM).
        shadowOf(AppContext.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        open(HomeActivity::class.java)
        // Reading the location finishes asynchronously, so the test waits for the stored latitude
        // instead of asserting right after open.
        waitUntil { AppSp.locationLat.isNotEmpty() }

        assertEquals("30.66", AppSp.locationLat)
        assertEquals("104.07", AppSp.locationLong)
        assertEquals("北京", AppSp.locationCity)
        // onReady after the fix: the draft queue goes on, and a second later the user info is polled.
        assertTrue(started("UPLOAD_LOCAL_CREATE_DATA").isNotEmpty())
        waitUntil { started("USER_INFO").isNotEmpty() }
    }

    @Test
    fun homeCentreButtonPublishesAndBackTwiceExits() {
        server.logIn()
        val home = open(HomeActivity::class.java)

        home.findViewById<View>(R.id.mFloatBtn).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is PublishDialog)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        // Dismissed so that the back presses below reach the activity rather than the dialog.
        ShadowDialog.getLatestDialog().dismiss()

        // The first back press only shows the exit toast and keeps Home. The second, sent without
        // moving the clock, finishes it.
        home.onBackPressed()
        assertEquals(home.getString(R.string.exit_text), ShadowToast.getTextOfLatestToast())
        assertFalse(home.isFinishing)
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun tappingHomeAgainRefreshesTheFeed() {
        server.logIn()
        val home = open(HomeActivity::class.java)
        val nav = home.findViewById<View>(R.id.navView)
        // Selects the Home tab first, so that the later tap lands on a tab that is already
        // selected.
        click(nav, "首页")
        // Evaluated again on each call, because the fragments can be replaced. It picks the single
        // NotesFragment whose menu is visible, which is the page the pager is currently showing.
        val feed = { (home.supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName) as HomeFragment)
            .childFragmentManager.fragments.filterIsInstance<NotesFragment>().single { it.isMenuVisible } }
        // runCatching turns a view, adapter or cast that is not ready yet into null, so waitUntil
        // keeps polling instead of failing.
        val firstShown = { runCatching { (feed().requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter as NotesAdapter).dataList.firstOrNull()?.id }.getOrNull() }
        // Waits until the feed shows the same first note that the server's recommend list returns.
        waitUntil { firstShown() == firstId("notes/recommend") }
        // Meanwhile another user publishes a note.
        val fresh = JSONObject(server.get("notes/add?title=Siguniang&content=Snow", "test-token-2")).getJSONObject("data").getString("id")

        // The feed already holds data from before the new note was added. This second tap on the
        // selected tab must reload it, so that the new note becomes the first one shown.
        click(nav, "首页")

        waitUntil { firstShown() == fresh }
    }

    // ---- J04 config refresh, J05 resource pack

    @Test
    fun splashRefreshesTheConfigIntoHawk() {
        open(SplashActivity::class.java)
        // The splash starts exactly one config service, and runServices runs it here.
        assertEquals(1, runServices("CONFIG").size)

        // All four keys are awaited, because the service writes them only after the server
        // answers.
        waitUntil { Hawk.contains("key_update_version") && Hawk.contains("app_config") && Hawk.contains("tabs_info") && Hawk.contains("city_list") }
        assertEquals(118, getSp<UpgradeInfo>("key_update_version")!!.version_code)
        assertEquals("避暑", getAppInfo()!!.hot_lable!![0].title)
        assertEquals(listOf("关注", "推荐", "AA约伴", "视频"), getTabsInfo()!!.map { it.name })
        val cities: CitiesGroup = getCityGroup()!!
        assertEquals(listOf("北京", "上海", "成都", "拉萨"), cities.hotList)
        assertTrue(cities.cities!!.any { it.cityName == "成都" && it.nameSort == "C" })
    }

    @Test
    fun appStartUnzipsTheResourcePackIntoOos() {
        // MainApplication.onCreate asked for it.
        assertEquals(1, runServices("DOWNLOAD_OOS").size)

        // getExternalFilesDir("") is the app's external files root. The pack is expected to be
        // unpacked under its oos folder.
        val readme = File(app.getExternalFilesDir(""), "oos/readme.txt")
        // The unpacking finishes off the test thread, so the test waits for the file to appear.
        waitUntil { readme.exists() }
        assertEquals("Photo resources of the stand-in server.\n", readme.readText())
    }

    // ---- J06 user-info polling (and Home's badge from it)

    @Test
    fun pollingStoresTheUserInfoAndShowsTheBadge() {
        server.logIn()
        val home = open(HomeActivity::class.java)
        // Before the new fan is counted, the badge starts hidden.
        assertEquals(View.GONE, home.findViewById<View>(R.id.mBadgeView).visibility)
        // Someone follows the user anew: the server counts a new fan.
        server.get("follows/del?uid=10001", "test-token-2")
        server.get("follows/add?uid=10001", "test-token-2")

        // Keeps polling until the delayed user-info service has been started, and runs it in the
        // same call. Because runServices claims the intents it runs, each repeat only runs
        // services started since.
        waitUntil { runServices("USER_INFO").isNotEmpty() }

        // The server reports this counter as a string, so the check compares with "1" and not with
        // 1.
        waitUntil { UserCenter.getUserInfo()?.temp_fans_cnt == "1" }
        assertEquals("山野行者", UserCenter.getCurrentUser()!!.nickname)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.mBadgeView).visibility)
    }

    // ---- J07 upgrade prompt

    @Test
    fun aForcedUpgradeIsPromptedAndTheApkDownloaded() {
        // The server now offers an upgrade, set before the splash fetches the config.
        ServerStore(server.server).upgrade(150, 1)
        server.logIn()
        open(SplashActivity::class.java)
        runServices("CONFIG")
        waitUntil { getSp<UpgradeInfo>("key_update_version") != null }
        // 2.1 s covers the splash's delay before it starts Home, which nextActivity then returns.
        idle(2100)
        val home = open(nextActivity()!!) as HomeActivity

        val prompt = home.supportFragmentManager.findFragmentByTag("DownLoadDialog") as DialogFragment
        // This key is present once the prompt has been offered.
        assertTrue(Hawk.contains("key_interval_time"))
        assertEquals("修复已知问题，提升稳定性", prompt.requireView().findViewById<TextView>(R.id.mDownloadContent).text.toString())
        // With no cancel button, the forced prompt cannot be dismissed from its own view.
        assertEquals(View.GONE, prompt.requireView().findViewById<View>(R.id.cancel).visibility)
        // A full back press, down and then up, is sent to the dialog itself. The assert after it
        // requires the dialog to stay showing.
        prompt.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        prompt.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(prompt.dialog!!.isShowing)

        // FileProvider keeps an authority's roots for the JVM, from the first test that used it; this test has its own dirs.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // Confirm starts the APK download that leads to the install intent.
        prompt.requireView().findViewById<View>(R.id.confirm).performClick()

        var install: Intent? = null
        // The download runs off the main thread, so each poll pops the next started activity. The
        // lambda keeps the last value, which is non-null once the install screen is requested.
        waitUntil { install = nextActivity(); install != null }
        assertEquals(Intent.ACTION_VIEW, install!!.action)
        assertEquals("application/vnd.android.package-archive", install!!.type)
        assertTrue(File(app.externalCacheDir, "apk/app-0.5.0.apk").length() > 0)
    }

    @Test
    fun anOptionalUpgradeIsOfferedOncePerIntervalAndNotForTheSameVersion() {
        server.logIn()
        // Returns Home's DownLoadDialog fragment, or null when Home showed no prompt.
        val prompt = { home: HomeActivity -> home.supportFragmentManager.findFragmentByTag("DownLoadDialog") }
        // Home reads this Hawk entry when it opens. This entry, with 118 and 0.5.0, must not
        // prompt.
        Hawk.put("key_update_version", UpgradeInfo("http://$HOST/files/app.apk", "修复", 0, "0.5.0", 118, 24, 0))
        assertNull(prompt(open(HomeActivity::class.java)))

        // The same entry with 150 and 0.6.7 prompts once.
        Hawk.put("key_update_version", UpgradeInfo("http://$HOST/files/app.apk", "修复", 1, "0.6.7", 150, 24, 0))
        assertTrue(prompt(open(HomeActivity::class.java)) != null)
        // Another Home opened straight after, with no time passed, finds the interval still
        // running and shows nothing.
        assertNull(prompt(open(HomeActivity::class.java)))
    }

    // ---- J08 deep links

    @Test
    fun aPushClickOpensItsSchemeFromAColdStartOrAtOnce() {
        // With activityStack empty, the app sees none of its screens running when the push is
        // clicked.
        activityStack.clear() // a fresh process: nothing of the app runs
        server.logIn()
        (app as MainApplication).safetyInit()
        // Runs the work that safetyInit posted, including the setup of the click handler read
        // next.
        idle()
        // The handler registered on PushAgent. The !! fails the test if none was set.
        val click = PushAgent.getInstance(app).notificationClickHandler!!
        val message = UMessage(JSONObject("""{"body":{"after_open":"go_app"},"extra":{"scheme":"lvye://note?id=1001"}}"""))

        // Not running: the app starts with the scheme and Home opens it once ready.
        click.handleMessage(app, message)
        // With nothing running, the click launches the app, carrying the scheme as an extra.
        val launch = nextActivity()!!
        assertEquals("lvye://note?id=1001", launch.getStringExtra("scheme"))
        open(launch)
        // 2.1 s covers the splash's delay before it starts Home.
        idle(2100)
        val home = nextActivity()!!
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        open(home)
        // Once ready, Home opens the screen from the scheme. The id 1001 in the query becomes the
        // key_id extra.
        val note = nextActivity()!!
        assertEquals(NoteDetailActivity::class.java.name, note.component!!.className)
        assertEquals("1001", note.getStringExtra("key_id"))

        // Home running: a vendor-channel click goes straight to the screen.
        open(MiPushActivity::class.java, Intent().putExtra("body", """{"extra":{"scheme":"lvye://user?id=10002"}}"""))
        // Home is still open from the cold start, so this click on the vendor channel's activity
        // opens the user page directly.
        val user = nextActivity()!!
        assertEquals(UserCenterActivity::class.java.name, user.component!!.className)
        assertEquals("10002", user.getStringExtra("id"))
    }

    // ---- J09 push registration

    @Test
    fun pushRegistersAfterConsentAndUploadsTheTokenOnce() {
        // Built before sign-in and kept to read the push tokens the server records.
        val store = ServerStore(server.server)
        server.logIn()
        val home = open(HomeActivity::class.java)
        // The system answers Home's start-up permission request.
        home.onRequestPermissionsResult(888, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // Lets the work posted by the permission answer run, so that the token service is started.
        idle()

        // Exactly one token upload is started and run here.
        assertEquals(1, runServices("PUSH_TOKEN").size)
        waitUntil { store.pushTokens().isNotEmpty() }
        // single fails unless the server holds exactly one uploaded token.
        val sent = store.pushTokens().values.single()
        assertTrue(sent["token"]!!.length > 20)
        assertEquals("10001", sent["uid"])
        assertEquals("umeng", sent["source"])

        // A later registration (a new login), once the app has the server's answer, leaves the uploaded token alone.
        waitUntil { Hawk.get(KEY_PUSH_TOKEN, false) }
        (app as MainApplication).pushIdUpload()
        idle()
        // started only collects intents without running them, so an empty result means no new
        // upload was started.
        assertTrue(started("PUSH_TOKEN").isEmpty())
    }

    @Test
    fun aTokenUploadThatFailsGoesUpAtTheNextRegistration() {
        server.logIn()
        // Stops the server so that the upload run below fails.
        server.server.stop(0)
        (app as MainApplication).pushIdUpload()
        idle()
        // The first registration starts the upload, which runs and fails against the stopped
        // server.
        assertEquals(1, runServices("PUSH_TOKEN").size)
        (app as MainApplication).pushIdUpload()
        idle()
        // Because the failed upload stored no success, the next registration starts the upload
        // again. started only counts it.
        assertEquals(1, started("PUSH_TOKEN").size)
    }

    // ---- J10 token expiry and logout

    @Test
    fun anExpiredTokenLogsOutAndRestartsAtTheSplash() {
        server.logIn()
        val home = open(HomeActivity::class.java)
        // Logging out on the server invalidates the token the app still holds.
        server.get("users/login/logout")
        val inbox = open(FansActivity::class.java, Intent(app, FansActivity::class.java).putExtra("type", 2).putExtra("key_id", "10001"))
        // Looks the view up again on each call, because it may not exist until the list request
        // has failed.
        val retry = { inbox.findViewById<View>(R.id.mRefreshView) }
        waitUntil { retry()?.isShown == true }

        // The retry sends another request, and the server's token-expired answer leads to the
        // toast, the splash, and the logout service.
        retry()!!.performClick()

        assertEquals("token失效，重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(SplashActivity::class.java.name, nextActivity()!!.component!!.className)
        assertTrue(home.isFinishing)
        assertTrue(runServices("LOGOUT").isNotEmpty())
        // 200 ms lets the clearing that the logout service posted take effect before the stored
        // session is checked.
        idle(200)
        assertEquals("", UserCenter.token)
        assertNull(UserCenter.getUserInfo())
        assertFalse(Hawk.contains("user_privacy"))
    }

    // ---- J12 debug screens from hidden search words

    @Test
    fun hiddenSearchWordsOpenTheDraftViewerAndTheEnvironmentSwitch() {
        server.logIn()
        // The draft is upserted, keyed on create_id 77, so the viewer has a local entry to list.
        val realm = RealmOperationHelper.getInstance().realm
        realm.executeTransaction {
            realm.copyToRealmOrUpdate(CreateRealmEntity().apply {
                create_id = 77
                content = """[{"type":1},{"title":"川西小环线"}]"""
            })
        }
        val search = open(SearchActivity::class.java)
        val field = search.findViewById<EditText>(R.id.mSearchView)

        // Three asterisks open the draft viewer, and six open the environment switch.
        field.setText("***")
        // Sends the search action, as the keyboard's search key would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val drafts = open(nextActivity()!!)
        idle()
        // The viewer must show the user id, the draft's create_id and the title taken from its
        // content JSON.
        assertTrue(texts(drafts.window.decorView).containsAll(listOf("10001", "77", "川西小环线")))

        field.setText("******")
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val env = open(nextActivity()!!) as EnvChangeActivity
        // Choosing release sets envUrl to "0", clears the token and removes the privacy consent.
        env.findViewById<View>(R.id.release).performClick()
        assertEquals("0", AppSp.envUrl)
        assertEquals("", UserCenter.token)
        assertFalse(Hawk.contains("user_privacy"))
    }
}
