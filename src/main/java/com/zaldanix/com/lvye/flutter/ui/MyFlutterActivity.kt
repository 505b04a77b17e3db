/*
 * Hosts one full-screen MyFlutterFragment built from the "key_route" extra and passes state to it.
 * A ForbidEvent posted on EventBus sets whether back presses are swallowed; otherwise the fragment
 * decides through canFinish. Photos returned in an OK activity result are compressed and handed to
 * the fragment under "get_photos". EventBus registration happens in onCreate and is undone in
 * onDestroy.
 */
package com.zaldanix.com.lvye.flutter.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.flutter.event.ForbidEvent
import com.zaldanix.com.lvye.flutter.presenter.FlutterPresenter
import com.zaldanix.com.lvye.flutter.ui.fragment.MyFlutterFragment
import com.zaldanix.com.lvye.ui.manager.UploadPhotosManager
import com.zaldanix.toolssdk.utils.PhotoCompressManager2
import com.orhanobut.logger.Logger
import com.zhihu.matisse.Matisse
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.internals.AnkoInternals

/**
 * 我的flutter界面跳转
 */
@Route(path = "/flutterCenter/flutter")
class MyFlutterActivity : BaseMvpActivity<FlutterPresenter>() {
    /**
     * Kept so onNewIntent, onBackPressed and onActivityResult can reach the fragment; after
     * recreation it is looked up again rather than rebuilt.
     */
    private var mFragment: MyFlutterFragment? = null
    /**
     * Changed only by ForbidEvent; while true every back press is ignored.
     */
    private var mForbidClosePage = false
    companion object{
        /**
         * Starts this activity with the route stored under "key_route", the extra that addFragment
         * reads.
         */
        fun newInstance(context: Context, route: String) {
            AnkoInternals.internalStartActivity(
                context,
                MyFlutterActivity::class.java,
                arrayOf("key_route" to route)
            )
        }
    }
    override fun injectComponent() {
    }
    override fun forbidWrap(): Boolean {
        return true
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun onRefresh(showLoadView: Boolean) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The full-screen flag is set before super.onCreate and setContentView, so the window is
        // configured before any content is attached.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        setContentView(R.layout.flutter_activity)

        Logger.e("taskId >>> $taskId")
        EventBus.getDefault().register(this)
        // On a fresh start the fragment is created; after recreation the fragment manager has
        // already restored it into R.id.container, so only the reference is recovered, and it
        // becomes null if that fragment is not a MyFlutterFragment.
        if (savedInstanceState == null) {
            addFragment(intent)
        } else {
            mFragment = supportFragmentManager.findFragmentById(R.id.container) as? MyFlutterFragment
        }

    }
    private fun addFragment(intent: Intent?) {
        // A missing intent or missing extra gives an empty route.
        val router = intent?.getStringExtra("key_route") ?: ""
        mFragment = MyFlutterFragment.newInstance(router) as MyFlutterFragment

        // commitNow applies the replace synchronously, so the fragment is attached when this
        // method returns.
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.container, mFragment!!)
            .commitNow()
    }
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // If no fragment exists yet, the new intent is ignored.
        if (mFragment == null) return

        // The old fragment is removed with an asynchronous commit, then addFragment puts in a
        // fragment built from the new intent's route.
        supportFragmentManager
            .beginTransaction()
            .remove(mFragment!!)
            .commit()
        addFragment(intent)
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, the same thread on which onBackPressed reads the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForbidEvent) {
        mForbidClosePage = event.forbid
    }

    override fun onBackPressed() {
        if (mForbidClosePage) {
            return
        }

        // The fragment can refuse to close through canFinish.
        if (mFragment != null && !mFragment!!.canFinish()) {
            return
        }

        super.onBackPressed()
    }

    /**
     * 将选择的图片压缩后发送给flutter -> get_photos
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result is handled, so a cancelled pick does nothing.
        if (resultCode == Activity.RESULT_OK) {
            val selectList = Matisse.obtainPathResult(data)
            showLoading()
            // The loading view is hidden on both success and error. Only success sends the
            // compressed paths on to the fragment.
            UploadPhotosManager(). compressPicture(this, selectList, object : PhotoCompressManager2.CompressCallback2{
                override fun onSuccess(list: MutableList<String>?) {
                    hideLoading()
                    mFragment?.notifyResult("get_photos", list)
                }

                override fun onError(msg: String?) {
                    hideLoading()
                }

            })
        }
    }
}
