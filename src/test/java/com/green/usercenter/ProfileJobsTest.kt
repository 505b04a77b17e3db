/*
 * Runs the profile screens under Robolectric against StubServerRule: UserEditActivity edits the
 * nickname, intro, gender, birthday, avatar and city. The tests read the results back from the
 * server's users/infos data, the Hawk-stored user_info and the toasts. Each test logs in, opens
 * the edit screen, drives it through its views, dialogs and started activities, then waits for the
 * server to change. The helpers at the end find views by walking the view tree, pick the sheet
 * dialog that is showing, and pull started intents off the application's queue, idling the main
 * looper where the UI must settle before it is read.
 */
package com.green.usercenter

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.manager.UserCenter
import com.green.usercenter.ui.activity.CityActivity
import com.green.usercenter.ui.activity.CountryActivity
import com.green.usercenter.ui.activity.ProvinceActivity
import com.green.usercenter.ui.activity.UserEditActivity
import com.orhanobut.hawk.Hawk
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testsupport.StubServerRule
import testsupport.waitUntil
import java.io.File
import java.util.Locale

/** The profile screens (jobs J48-J50): edit the profile, change the avatar, pick the city. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest {

    /**
     * JUnit builds a new test instance, and so a new rule, for each test.
     */
    @get:Rule
    val server = StubServerRule()

    private val app: Application get() = RuntimeEnvironment.getApplication()

    // ---- J48

    @Test
    fun editProfile_savesNicknameIntroSexBirthday_throughTheServer() {
        server.logIn()
        val edit = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.mNameEdit).setText("山野行者二号")
        edit.findViewById<EditText>(R.id.mIntroEdit).setText("新的简介")
        edit.findViewById<View>(R.id.mSexEdit).performClick()
        // Item 1 of the gender sheet; the save below expects the server to store gender "2" for
        // it.
        shadowOf(sheet()).clickOnItem(1)
        edit.findViewById<View>(R.id.mBirthdayLayout).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months are zero-based, so 6 is July and the saved birthdate reads
        // "1991-07-15".
        all(picker.window!!.decorView).filterIsInstance<DatePicker>().first().updateDate(1991, 6, 15)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()

        edit.findViewById<View>(R.id.mSaveText).performClick()
        // Saving closes the screen once it is done, so waiting on isFinishing lets the server
        // write land before it is read.
        waitUntil { edit.isFinishing }
        val me = me()
        assertEquals("山野行者二号", me.getString("nickname"))
        assertEquals("新的简介", me.getString("intro"))
        assertEquals("2", me.getString("gender"))
        assertEquals("1991-07-15", me.getString("birthdate"))
        // The local copy in Hawk must change too, not just the server's.
        assertEquals("山野行者二号", Hawk.get<UserInfo>("user_info").nickname)
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun editProfile_leavingWithChanges_asksToSave_andNoKeepsTheServerAsItWas() {
        server.logIn()
        val edit = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.mNameEdit).setText("不保存的名字")
        edit.onBackPressed()
        idle()
        // Answering "否" leaves without saving: the screen finishes, and both the server and
        // UserCenter keep the logged-in nickname.
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "否")
        assertTrue(edit.isFinishing)
        assertEquals("山野行者", me().getString("nickname"))
        assertEquals("山野行者", UserCenter.getCurrentUser()!!.nickname)

        val edit2 = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit2.findViewById<EditText>(R.id.mNameEdit).setText("保存的名字")
        edit2.onBackPressed()
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "保存")
        // Answering "保存" saves on the way out; the wait polls the server until the new name
        // appears.
        waitUntil { me().getString("nickname") == "保存的名字" }
    }

    @Test
    fun editProfile_refusals_emptyNicknameLocally_blankOneByTheServer_unchangedClosesWithoutSaving() {
        server.logIn()
        val edit = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit.findViewById<EditText>(R.id.mNameEdit).setText("")
        edit.findViewById<View>(R.id.mSaveText).performClick()
        // The toast is read right after the click with no wait, so the empty name is refused
        // synchronously.
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast())
        // Three spaces pass the local check. The wait for a second toast shows the refusal comes
        // back later, and the intro typed along with it must not reach the server.
        edit.findViewById<EditText>(R.id.mNameEdit).setText("   ")
        edit.findViewById<View>(R.id.mIntroEdit).also { (it as EditText).setText("不该保存") }
        edit.findViewById<View>(R.id.mSaveText).performClick()
        waitUntil { ShadowToast.shownToastCount() == 2 }
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast())
        assertTrue(!edit.isFinishing)
        assertEquals("周末不在家，就在山里。", me().getString("intro"))
        edit.onBackPressed()
        idle()
        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "否")

        val unchanged = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        // A screen saved with no edits finishes at once.
        unchanged.findViewById<View>(R.id.mSaveText).performClick()
        assertTrue(unchanged.isFinishing)
    }

    // ---- J49

    @Test
    fun changeAvatar_uploadsThePickedPhoto_andSavesItsUrl() {
        server.logIn()
        val edit = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.mHeadLayout).performClick()
        shadowOf(sheet()).clickOnItem(1)
        // Item 1 of the photo sheet starts a gallery pick for result; the test answers it with a
        // file of four bytes.
        val pick = shadowOf(edit).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val photo = File(app.cacheDir, "head.png").apply { writeBytes(byteArrayOf(1, 2, 3, 4)) }
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        // Waits until the avatar is no longer the URL the logged-in profile starts with; the new
        // value is the upload's key, not a URL.
        waitUntil { me().getString("profile_pic") != "http://api.test.server.example/files/avatar-10001.png" }
        val key = me().getString("profile_pic")
        assertTrue(key, key.endsWith(".png"))
        // The server keeps uploads under filesDir/oss/lvye-images/<key>, so the stored bytes must
        // equal the picked file's.
        val stored = File(app.filesDir, "oss/lvye-images/$key")
        assertTrue(stored.isFile)
        assertEquals(listOf<Byte>(1, 2, 3, 4), stored.readBytes().toList())
        waitUntil { Hawk.get<UserInfo>("user_info").profile_pic == key }
        // Changing the avatar saves on its own and keeps the edit screen open.
        assertTrue(!edit.isFinishing)
    }

    // ---- J50

    @Test
    @Config(shadows = [HangzhouGeocoder::class])
    fun regionPicker_countryProvinceCity_backInTheEditScreen_andTheCurrentCity() {
        server.logIn()
        val edit = Robolectric.buildActivity(UserEditActivity::class.java).setup().get()
        edit.findViewById<View>(R.id.mCityEdit).performClick()
        // Each level of the picker is started by the one before; started() takes its intent off
        // the queue so the next activity can be built by hand.
        val country = Robolectric.buildActivity(CountryActivity::class.java, started(CountryActivity::class.java)).setup().get()
        rowWithText(country, "中国").performClick()
        val province = Robolectric.buildActivity(ProvinceActivity::class.java, started(ProvinceActivity::class.java)).setup().get()
        rowWithText(province, "浙江").performClick()
        val city = Robolectric.buildActivity(CityActivity::class.java, started(CityActivity::class.java)).setup().get()
        rowWithText(city, "杭州").performClick()
        idle()
        // Picking the city closes all three picker screens and writes "杭州" back into the edit
        // field.
        assertTrue(city.isFinishing && province.isFinishing && country.isFinishing)
        assertEquals("杭州", edit.findViewById<TextView>(R.id.mCityEdit).text.toString())
        edit.findViewById<View>(R.id.mSaveText).performClick()
        waitUntil { me().getString("city") == "杭州" }

        // The current city, from the last known location, once location is granted.
        val location = Location(LocationManager.GPS_PROVIDER).apply { latitude = 30.27; longitude = 120.15; time = System.currentTimeMillis() }
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        edit.findViewById<View>(R.id.mCityEdit).performClick()
        val country2 = Robolectric.buildActivity(CountryActivity::class.java, started(CountryActivity::class.java)).setup().get()
        // The location is simulated before the grant result is delivered, so the country screen
        // finds a last known location when it asks.
        shadowOf(country2.getSystemService(Context.LOCATION_SERVICE) as LocationManager).simulateLocation(location)
        // The grant is handed straight to the screen's callback, with both permissions marked
        // granted.
        country2.onRequestPermissionsResult(123, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        // "杭州市" comes from HangzhouGeocoder's locality, unlike the "杭州" of the picker rows, which
        // tells the two paths apart.
        assertEquals("杭州市", country2.findViewById<TextView>(R.id.mCityView).text.toString())
        country2.findViewById<View>(R.id.mLocationLayout).performClick()
        idle()
        assertEquals("杭州市", edit.findViewById<TextView>(R.id.mCityEdit).text.toString())
    }

    /** The platform's geocoder, which Robolectric answers per instance: here it places every location in Hangzhou. */
    @Implements(Geocoder::class)
    class HangzhouGeocoder {
        /**
         * Replaces Geocoder.getFromLocation: whatever the coordinates or maxResults, it answers
         * one address whose locality is "杭州市".
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
                listOf(Address(Locale.CHINA).apply { locality = "杭州市" })
    }

    // ---- helpers

    private fun me(): JSONObject = JSONObject(server.get("users/infos")).getJSONObject("data")

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The AlertDialog still showing that was shown last, which is the sheet the last click opened.
     */
    private fun sheet(): AlertDialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last { it.isShowing }

    /**
     * Pops started intents off the application's queue, dropping those for other classes, until it
     * finds one for cls. It fails when the queue runs dry, and the dropped intents are lost to
     * later reads.
     */
    private fun started(cls: Class<out Activity>): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${cls.simpleName} was not started")
            if (intent.component?.className == cls.name) return intent
        }
    }

    /**
     * Depth-first, preorder: the view first, then each child's subtree in order.
     */
    private fun all(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())

    /** The list row (a RecyclerView child) that shows the text. */
    private fun rowWithText(activity: Activity, text: String): View {
        idle()
        val rv = all(activity.window.decorView).filterIsInstance<RecyclerView>().first()
        // Only laid-out rows have view holders, so each position is scrolled to and the looper
        // idled before its holder is looked up; first throws if no row shows the exact text.
        val position = (0 until rv.adapter!!.itemCount).first { p ->
            rv.scrollToPosition(p)
            idle()
            rv.findViewHolderForAdapterPosition(p)?.itemView?.let { row -> all(row).any { it is TextView && it.text.toString() == text } } == true
        }
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun clickText(view: View, text: String) {
        var target: View = all(view).filterIsInstance<TextView>().first { it.text.toString() == text }
        // The label may be a plain TextView inside a clickable row, so the click goes to the
        // nearest ancestor with a listener, or to the topmost View when none has one.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
        idle()
    }
}
