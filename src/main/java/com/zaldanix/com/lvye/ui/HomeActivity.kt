/*
 * Hosts the main tabbed screen. A bottom navigation view switches among four fragments kept in one
 * container, and its center button opens a publish dialog. When location permissions are missing,
 * onCreate calls onReady directly; otherwise it starts a location lookup, and onReady runs from
 * the user listener's onLocation callback. onReady shows content, clears local CreateRealmEntity
 * rows, starts upload, looper and upgrade work, then follows any push scheme. Publish choices go
 * through camera permission requests whose request codes pick the type passed to PublishActivity.
 * The EventBus and UserCenter registrations made in onCreate are undone in onDestroy.
 */
package com.zaldanix.com.lvye.ui

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.BaseConstant
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.listener.OnNavigationItemSelectedListener
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.isNotEmpty
import com.green.provider.SchemeHelper
import com.green.usercenter.ui.UserAppService
import com.kennyc.view.MultiStateView
import com.zaldanix.addresssdk.citylist.LocationManager
import com.zaldanix.com.lvye.AppService
import com.zaldanix.com.lvye.MainApplication
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.flutter.ui.MyFlutterActivity
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import com.zaldanix.com.lvye.manager.LooperManager
import com.zaldanix.com.lvye.manager.UpgradeManager
import com.zaldanix.com.lvye.ui.callback.ONNotificationsChangeListener
import com.zaldanix.com.lvye.ui.dialog.PublishDialog
import com.zaldanix.com.lvye.ui.fragment.BaseJSWebFragment
import com.zaldanix.com.lvye.ui.fragment.HomeFragment
import com.zaldanix.com.lvye.ui.fragment.NotificationsFragment
import com.zaldanix.com.lvye.where1
import com.orhanobut.logger.Logger

import io.realm.Realm

import kotlinx.android.synthetic.main.activity_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast
import org.jetbrains.anko.internals.AnkoInternals

import pub.devrel.easypermissions.EasyPermissions

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener

/**
 * Registers the activity under the ARouter path "/appCenter/home" so it can be opened by path.
 */
@Route(path = "/appCenter/home")
class HomeActivity : BaseActivity(), OnNavigationItemSelectedListener, ONNotificationsChangeListener {
    /**
     * The fragment fields are set by changeFragment when their tab is shown, so they stay null
     * until that tab has been opened once.
     */
    private var mHomeFragment: HomeFragment? = null//首页
    private var mH5Fragment: BaseJSWebFragment? = null
    private var mNotificationsFragment: NotificationsFragment? = null
    /**
     * Read from the "scheme" intent extra and dispatched at the end of every onReady call, because
     * it is never cleared.
     */
    private var mPushScheme: String? = null
    /**
     * Checked with isInitialized before each stop, since onReady may run several times and
     * onDestroy may run before any onReady.
     */
    private lateinit var mLooperManager: LooperManager
    /**
     * Time of the last back press that showed the exit toast, used for the 1500 ms double-press
     * window.
     */
    private var mExitTime = 0L

    /**
     * Checked at startup and in onTabsChange to choose between a location lookup and an immediate
     * onReady, and requested with code 888.
     */
    private val permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The "key_ready" extra defaults to true. With false, only the listeners below are
        // registered and the screen never reaches onReady from here.
        val readyReason = intent.getBooleanExtra("key_ready", true)
        mPushScheme = intent.getStringExtra("scheme")
        // Registration comes before the early return so that the unregister calls in onDestroy
        // always have a match.
        EventBus.getDefault().register(this)
        UserCenter.addUserActionListener(onUserActionListener)
        navView.setOnNavigationItemSelectedListener(this)
        if (!readyReason) return
        ActivityCompat.requestPermissions(this, permissions, 888)
        // The request above is asynchronous, so this check sees the grant state from before the
        // dialog. When the permissions are not yet granted, onReady runs at once.
        if (EasyPermissions.hasPermissions(this, *permissions)) {
            LocationManager().location()
        } else {
            onReady(readyReason)
        }
    }

    /**
     * Nothing is written to outState and super is not called, so no fragment or view state is
     * saved for recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        //不保存状态
    }

    /**
     * Can run repeatedly, from onCreate, onTabsChange and onLocation. Each run shows the content,
     * switches to tab 1 and restarts the background work.
     */
    private fun onReady(readyReason: Boolean) {
        Logger.e("BDLocation>>> onReady")
        if (!readyReason) {
            return
        }
        Logger.e("BDLocation>>> onReady true")
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        changeFragment(1)
        //清除本地的 CreateRealmEntity 数据
        val realMgr = RealmOperationHelper.getInstance()
        val realm = realMgr.realm
        val results = realm.where1(CreateRealmEntity::class.java, 1).findAll()
        // Deleting only when rows exist avoids opening an empty write transaction.
        if (results.size > 0) {
            realm.executeTransaction { results.deleteAllFromRealm() }
        }
        AppService.startUploadLocalCreateData(this, 0)
        // Stops the previous looper before replacing it, so a repeated onReady call does not leave
        // an earlier one running.
        if (::mLooperManager.isInitialized) mLooperManager.stopLooper()
        mLooperManager = LooperManager()
        mLooperManager.looper()
        //处理升级
        try {
            UpgradeManager.dealUpgrade(supportFragmentManager)
        } catch (e: Exception) {
        }

        //处理推送跳转
        if (isNotEmpty(mPushScheme)) {
            SchemeHelper().dealScheme(mPushScheme!!)
        }
    }

    /**
     * Receives UserCenter callbacks; it is added in onCreate and removed in onDestroy.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onLogin(user: UserInfo) {
            AppService.startActionConfig(this@HomeActivity, true)
        }

        // Logs the user out through AppService and closes this screen.
        override fun onDestroy() {
            AppService.startLogOut(AppContext.baseContext)
            this@HomeActivity.finish()
        }

        override fun onInfoUpdate(user: UserInfo?) {
            navView.showBadgeView(user)
            navView.showBadgeMsgView(user)
        }

        // Repeats the startup branch from onCreate, without the "key_ready" check.
        override fun onTabsChange() {
            if (EasyPermissions.hasPermissions(AppContext.baseContext, *permissions)) {
                LocationManager().location()
            } else {
                onReady(true)
            }
        }

        // Any location result, whatever its arguments, finishes startup through onReady(true).
        override fun onLocation(city: String?, longitude: Double?, latitude: Double?) {
            Logger.e("BDLocation>>> onLocation")
            onReady(true)
        }

        override fun onIdentify() {
            intoPublishActivity("aa")
        }
    }

    /**
     * Positions 0 to 3 map to the home, web, Flutter and notifications fragments. Each fragment is
     * looked up by its class simple name, created and added only if missing, and then all existing
     * ones are hidden and the chosen one shown in one transaction. For example, pos 1 on first
     * launch finds nothing, adds a new web fragment, hides nothing and shows it. A position
     * outside 0 to 3 hides every tab and shows none.
     */
    private fun changeFragment(pos: Int) {
        val ft = supportFragmentManager.beginTransaction()
        val HomeF = supportFragmentManager.findFragmentByTag(HomeFragment::class.java.simpleName)
        val MapF = supportFragmentManager.findFragmentByTag(BaseJSWebFragment::class.java.simpleName)
        val FlutterF = supportFragmentManager.findFragmentByTag(MyFlutterFragment::class.java.simpleName)
        val NotificationsF = supportFragmentManager.findFragmentByTag(NotificationsFragment::class.java.simpleName)
        var show: Fragment? = null
        when (pos) {
            0 -> {
                show = HomeF ?: run {
                    HomeFragment().apply {
                        ft.add(R.id.mContainer, this, HomeFragment::class.java.simpleName)
                    }
                }
                mHomeFragment = show as HomeFragment
            }
            1 -> {
                show = MapF ?: run {
                    // The web tab loads BaseConstant.orderUrl with "phoneapp" appended.
                    BaseJSWebFragment.newInstance(BaseConstant.orderUrl + "phoneapp", true, true).apply {
                        ft.add(R.id.mContainer, this, BaseJSWebFragment::class.java.simpleName)
                    }
                }
                mH5Fragment = show as BaseJSWebFragment
            }
            2 -> {
                // The Flutter fragment is not kept in a field, so no other method reaches it
                // directly.
                show = FlutterF ?: run {
                    MyFlutterFragment.newInstance("message").apply {
                        ft.add(R.id.mContainer, this, MyFlutterFragment::class.java.simpleName)
                    }
                }
            }
            3 -> {
                show = NotificationsF ?: run {
                    NotificationsFragment().apply {
                        ft.add(R.id.mContainer, this, NotificationsFragment::class.java.simpleName)
                    }
                }
                mNotificationsFragment = show as NotificationsFragment
            }
        }


        // Only fragments found before this call are hidden; one just added is never among them, so
        // it is not hidden and then shown.
        HomeF?.let { ft.hide(it) }
        MapF?.let { ft.hide(it) }
        FlutterF?.let { ft.hide(it) }
        NotificationsF?.let { ft.hide(it) }

        show?.let { ft.show(it) }
        // commitAllowingStateLoss lets the switch go through even when it is triggered after state
        // has been saved, for example from a callback.
        ft.commitAllowingStateLoss()
    }

    private var mPublishDialog: PublishDialog? = null
    /**
     * The dialog is built once and reused. Its buttons request the camera with codes that
     * onRequestPermissionsResult maps to publish types: notes 123, travel 126, AA 127, and video
     * 125 or 124.
     */
    override fun onCenterSelected() {
        mPublishDialog = mPublishDialog ?: run {
            PublishDialog(this).apply {
                this@HomeActivity.mPublishDialog = this
                this?.setNotesClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ActivityCompat.requestPermissions(this@HomeActivity, arrayOf(Manifest.permission.CAMERA), 123)
                        mPublishDialog?.dismiss()
                    }
                })?.setTravelClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        ActivityCompat.requestPermissions(this@HomeActivity, arrayOf(Manifest.permission.CAMERA), 126)
                        mPublishDialog?.dismiss()
                    }
                })?.setVideoClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        mPublishDialog?.dismiss()
                        // In the action sheet, position 0 (shoot) uses code 125 for "record" and
                        // position 1 (local) uses 124 for "video".
                        AlertView("选择视频", null, "取消",
                                null, arrayOf("拍摄视频", "本地视频"),
                                this@HomeActivity, AlertView.Style.ActionSheet,
                                object : OnItemClickListener {
                                    override fun onItemClick(o: Any?, position: Int) {
                                        when (position) {
                                            0 -> ActivityCompat.requestPermissions(this@HomeActivity, arrayOf(Manifest.permission.CAMERA), 125)
                                            1 -> ActivityCompat.requestPermissions(this@HomeActivity, arrayOf(Manifest.permission.CAMERA), 124)
                                        }
                                    }
                                }).show()

                    }
                })?.setAAClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        ActivityCompat.requestPermissions(this@HomeActivity, arrayOf(Manifest.permission.CAMERA), 127)
                        mPublishDialog?.dismiss()
                    }
                })
            }
        }
        mPublishDialog?.show()
    }

    /**
     * Starts PublishActivity for result with request code 101 and passes the chosen type as the
     * "type" extra.
     */
    private fun intoPublishActivity(type: String) {
        AnkoInternals.internalStartActivityForResult(this, PublishActivity::class.java, 101,
                arrayOf("type" to type))
        overridePendingTransition(R.anim.activity_up, R.anim.activity_silent)
    }

    override fun onNavigationItemSelected(item: Int) {
        // Tapping the Home tab while home is already visible refreshes its feed instead.
        if (item == 0 && mHomeFragment?.isHidden == false) mHomeFragment?.onRefresh() else changeFragment(item)
    }

    /**
     * Only publish results (code 101) are forwarded, and they go to the home fragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 101) {
            mHomeFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // When the visible web fragment reports canGoBack, the press is consumed and the exit
        // logic is skipped.
        if (mH5Fragment?.isHidden == false && mH5Fragment?.canGoBack() == true) {
            return
        }
        // Two presses within 1500 ms exit. A press at t shows the toast, another at t+1000 calls
        // super, and one at t+2000 would show the toast again.
        if (System.currentTimeMillis() - mExitTime > 1500) {
            toast(R.string.exit_text)
            mExitTime = System.currentTimeMillis()
        } else super.onBackPressed()
    }

    override fun forbidWrap(): Boolean {
        return true
    }

    override fun onDestroy() {
        // An exception stops the remaining cleanup steps in this block, but super.onDestroy still
        // runs.
        try {
            if (::mLooperManager.isInitialized) mLooperManager.stopLooper()
            EventBus.getDefault().unregister(this)
            UserCenter.removeUserActionListener(onUserActionListener)
            Realm.getDefaultInstance().close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen without a transition.
        overridePendingTransition(0, 0)
    }

    /**
     * Runs on the main thread, so fragment and view calls are made directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateNoteEvent) {
        // Types 166 and 168 open the notifications tab on its "box" section.
        if (event.data?.type == 166 || event.data?.type == 168) {
            onNavigationItemSelected(3)
            mNotificationsFragment?.select("box")
        } else {
            // Data is passed to the home fragment unless type1 is 1.
            if (event.data?.type1 != 1) mHomeFragment?.setCreateData(event.data!!)
            //返回首页
            mHomeFragment?.let {
                if (it.isHidden) {
                    // When home is hidden, the home tab is selected after a 500 ms delay through
                    // navView.
                    navView.postDelayed(object : Runnable {
                        override fun run() {
                            navView.selectItem(0)
                        }
                    }, 500)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the record flow (code 125) stops when the camera is denied. The other codes
        // continue whatever the grant result.
        if (requestCode == 125 && grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) return
        when (requestCode) {
            888 -> {
                    // Runs after the startup location and storage request, whatever the user
                    // chose.
                    MainApplication.instance().safetyInit()
            }
            123 -> {
                intoPublishActivity("picture")
            }
            124 -> {
                intoPublishActivity("video")
            }
            125 -> {
                intoPublishActivity("record")
            }
            126 -> {
                intoPublishActivity("travel")
            }
            127 -> {
                // AA publishing needs a card-identified user. Otherwise the Flutter "identify"
                // page opens instead.
                if (UserCenter.getCurrentUser()?.isCardIdentify() == true) {
                    intoPublishActivity("aa")
                } else {
                    MyFlutterActivity.newInstance(this, "identify")
                }
            }
        }
    }

    /**
     * A notifications change opens the user info service.
     */
    override fun doChange() {
        UserAppService.startActionUserInfo(this)
    }
}
