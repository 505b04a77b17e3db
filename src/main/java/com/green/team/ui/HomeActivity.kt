/*
 * Main screen with a bottom navigation bar that switches between a home fragment and a
 * notifications fragment. Both fragments are added once and kept in mStack, and switching only
 * hides and shows them. onCreate registers a user-info listener that updates the nav badge, wires
 * the nav callbacks, shows fragment 0, and starts a timer that refreshes the current user every
 * minute. It then may show an upgrade dialog based on stored upgrade info. onDestroy undoes the
 * timer and the listener.
 */
package com.green.team.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle

import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.action.NoteActionListener
import com.green.baselibrary.action.UploadManager
import com.green.baselibrary.callback.BottomTabCallback
import com.green.baselibrary.data.protocol.UpgradeInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.ui.dialog.DownLoadDialog
import com.green.team.ui.fragment.HomeFragment
import com.green.team.ui.fragment.NotificationsFragment
import com.green.usercenter.ui.UserAppService
import com.zaldanix.com.lvye.R

import java.util.Stack
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_home.*

import org.jetbrains.anko.startActivityForResult
import org.jetbrains.anko.toast

@Route(path = "/appCenter/home")
class HomeActivity : BaseActivity(), BottomTabCallback {

    /**
     * Created in onCreate and cancelled in onDestroy. Its task runs on the Timer's own background
     * thread.
     */
    private lateinit var mTimer: Timer
    /**
     * Lazy, so initFragment, changeFragment, onActivityResult and onNavigationItemSelected all
     * share one instance.
     */
    private val mHomeFragment: HomeFragment by lazy {
        HomeFragment()
    }
    private val mNotificationsFragment: NotificationsFragment by lazy {
        NotificationsFragment()
    }
    /**
     * Time of the last back press that showed the exit toast. Its start value of 0 makes the first
     * press always show the toast.
     */
    private var mExitTime: Long = 0
    /**
     * Index order must match nav item positions: 0 is home and 1 is notifications.
     */
    private val mStack: Stack<BaseFragment> = Stack()

    override fun finish() {
        super.finish()
        // Zero resource ids turn off the exit transition animation.
        overridePendingTransition(0, 0)
    }

    /**
     * The empty body skips the superclass, so no fragment or view state is written and onCreate
     * rebuilds both fragments itself.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun forbidWrap(): Boolean {
        return true
    }

    /**
     * Registered in onCreate and removed in onDestroy. Every user info change redraws the badge on
     * the nav view.
     */
    private val onUserActionListener = object : NoteActionListener() {
        override fun onUserInfoChanged(info: UserInfo?) {
            super.onUserInfoChanged(info)
            navView.showBadgeView(info)
        }
    }

    private fun initFragment() {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.mContainer, mHomeFragment)
        transaction.add(R.id.mContainer, mNotificationsFragment)
        // commit is asynchronous, but the changeFragment(0) transaction queued after it runs
        // later, so its hide and show act on fragments that have already been added.
        transaction.commit()
        mStack.add(mHomeFragment)
        mStack.add(mNotificationsFragment)
    }

    override fun onSaveInstanceState(outState: Bundle?, outPersistentState: PersistableBundle?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        UploadManager.getUploadManager().addListener(onUserActionListener)
        // This activity is the BottomTabCallback, so it receives both tab selections and the
        // center button.
        navView.onNavigationItemSelectedListener = this
        initFragment()
        changeFragment(0)
        mTimer = Timer()
        // The first refresh comes after 10,000 ms, then one every 60,000 ms.
        mTimer.schedule(timerTask, 10000L, 1000 * 60)
        dealUpgrade()
    }

    /**
     * Reads the cached upgrade info and the time the dialog was last shown, and shows the download
     * dialog when an update applies.
     */
    private fun dealUpgrade() {
        val upgradeInfo = NumberUtils.getValue("key_update_version") as UpgradeInfo?
        val interval_time = StringUtils.parseLong(NumberUtils.getValue("key_interval_time"))
        val l: Long = System.currentTimeMillis() - interval_time
        // hours since the dialog was last shown
        val intervalTime: Float = l / 1000 / 60 / 60.0f
        if (upgradeInfo != null) {
            b.e.b.f.a("intervalTime $intervalTime, server_time ${upgradeInfo.alert_interval_time}")
            // The dialog is shown when version_code is over 100 and the hours elapsed exceed
            // alert_interval_time, or when force_update is 1 and version_code is over 100,
            // whatever the elapsed time. For example, with alert 24 and force 0, 30 h shows the
            // dialog and 10 h does not.
            if ((100 < upgradeInfo.version_code) && intervalTime > upgradeInfo.alert_interval_time
                    || (upgradeInfo.force_update == 1 && 100 < upgradeInfo.version_code)) {
                // The show time is stored first, so the next check measures the interval from now.
                NumberUtils.putValue("key_interval_time", System.currentTimeMillis())
                val dialog = DownLoadDialog()
                val arg = Bundle()
                arg.putString("msg", upgradeInfo.msg)
                arg.putString("link", upgradeInfo.link)
                arg.putInt("force_update", upgradeInfo.force_update)
                dialog.arguments = arg
                dialog.show(supportFragmentManager, "DownLoadDialog")
            }

        }
    }

    /**
     * Runs on the timer thread, not the main thread.
     */
    private val timerTask = object : TimerTask() {
        override fun run() {
            b.e.b.f.a(">> timer >>>")
            UserAppService.run { refreshCurrUserInfo(this@HomeActivity) }
        }
    }

    /**
     * Hides every stacked fragment and then shows the one at pos, so exactly one is visible. pos
     * must be 0 or 1.
     */
    private fun changeFragment(pos: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        mStack.forEach {
            transaction.hide(it)
        }
        transaction.show(mStack[pos])
        transaction.commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code used by onCenterSelected, so the publish screen's result is
        // passed to the home fragment.
        if (requestCode == 101) {
            mHomeFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before teardown so no refresh runs against a destroyed activity.
        mTimer.cancel()
        UploadManager.getUploadManager().removeListener(onUserActionListener)
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Two presses within 1500 ms exit. For example, a press at t=0 shows the toast, a press at
        // t=1200 exits, and a press at t=2000 would show the toast again.
        if (System.currentTimeMillis() - mExitTime > 1500) {
            toast(getText(R.string.exit_text))
            mExitTime = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCenterSelected() {
        // Opens the publish screen with request code 101, which onActivityResult routes back to
        // the home fragment.
        startActivityForResult<PublishActivity>(101)
        overridePendingTransition(R.anim.activity_up, R.anim.activity_silent)
    }

    override fun onNavigationItemSelected(item: Int) {
        // Tapping home while home is already visible refreshes it instead of switching. Any other
        // item, or home while it is hidden, switches fragments.
        if (mHomeFragment.isHidden || item != 0) {
            changeFragment(item)
        } else {
            b.e.b.f.a("refresh...")
            mHomeFragment.onRefresh()
        }
    }
}
