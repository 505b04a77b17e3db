/*
 * Full-screen host for one FlutterFragment, built from the route and data extras that start() puts
 * on the intent. On a fresh start the fragment is created and added to the container; after
 * recreation the instance restored by the FragmentManager is looked up instead. The activity
 * listens on the default EventBus for ForbidClosePageEvent, whose flag makes back presses be
 * ignored. Otherwise, back pops the Flutter route and falls back to normal handling only when no
 * Flutter view exists.
 */
package com.green.flutterlibrary.ui

import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.flutterlibrary.R
import com.green.flutterlibrary.event.ForbidClosePageEvent
import com.green.flutterlibrary.ui.fragment.FlutterFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

@Route(path = "/flutterCenter/flutter")
class FlutterActivity: BaseActivity() {

    private lateinit var mFragment: FlutterFragment

    companion object {
        fun start(context: Context, route: String, data: String = "") {
            context.startActivity<FlutterActivity>(
                "key_route" to route,
                "key_data" to data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.flutter_activity)
        EventBus.getDefault().register(this)
        // Only a fresh start builds the fragment; after recreation the FragmentManager has already
        // re-added it, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            val route = intent.getStringExtra("key_route")
            val data = intent.getStringExtra("key_data")
            mFragment = FlutterFragment.create(route, data) as FlutterFragment
            supportFragmentManager.beginTransaction().add(R.id.container, mFragment).commit()
        } else {
            mFragment = supportFragmentManager.findFragmentById(R.id.container) as FlutterFragment
        }
    }

    override fun forbidWrap(): Boolean {
        return true
    }

    /**
     * Changed only by ForbidClosePageEvent; while true, onBackPressed returns without doing
     * anything.
     */
    private var mForbidClosePage: Boolean = false
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: ForbidClosePageEvent) {
        mForbidClosePage = event.forbidClosePage
    }

    override fun onBackPressed() {
        if (mForbidClosePage) return
        // Back navigates inside Flutter, not out of the activity, whenever the fragment holds a
        // Flutter view.
        if (mFragment.getFlutterView() != null) mFragment.getFlutterView()?.popRoute()
        else super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate so the destroyed activity stops receiving
        // events.
        EventBus.getDefault().unregister(this)
    }
}
