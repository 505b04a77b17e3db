/*
 * Base activity that turns on push and analytics only when a stored consent flag allows it, keeps
 * the referrer passed in the launching intent, and installs swipe-back navigation. In onCreate it
 * reads the "user_privacy" flag, stores the "ly_refer" extra for getRefer, and then calls
 * enableSlide unless a subclass overrides forbidWrap to return true. showOKDialog builds a confirm
 * dialog whose buttons call the okDialog and cancelDialog hooks, so subclasses react by overriding
 * those hooks.
 */
package com.green.baselibrary.ui.activity

import android.app.Activity
import android.os.Bundle
import com.billy.android.swipe.SmartSwipe
import com.billy.android.swipe.SmartSwipeWrapper
import com.billy.android.swipe.SwipeConsumer
import com.billy.android.swipe.consumer.BezierBackConsumer
import com.billy.android.swipe.listener.SimpleSwipeListener
import com.green.baselibrary.R
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.common.BaseApplication
import com.green.baselibrary.ui.dialog.MyAlertDialog2
import com.orhanobut.hawk.Hawk
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.umeng.analytics.MobclickAgent
import org.jetbrains.anko.internals.AnkoInternals

open class BaseActivity : RxAppCompatActivity() {

    /**
     * Holds the "ly_refer" intent extra, or null when the launching intent did not carry it.
     */
    private var mRefer: String? = null

    /**
     * Called by the positive button of showOKDialog, receiving the same any value passed there.
     */
    open fun okDialog(any: Any?) {}

    open fun cancelDialog() {}

    open fun getScheme(): String {
        return ""
    }



    /**
     * Returning true makes onCreate switch swipe-back off.
     */
    open fun forbidWrap(): Boolean {
        return false
    }

    /**
     * Clearing all consumers before adding the bezier back consumer stops repeated calls from
     * stacking handlers; a completed left-edge swipe finishes the activity.
     */
    open fun enableSlide(enable: Boolean) {
        if (enable) {
            SmartSwipe.wrap(this)
                .removeAllConsumers()
                .addConsumer(BezierBackConsumer())
                .enableLeft()
                .addListener(object : SimpleSwipeListener() {
                    override fun onSwipeOpened(
                        wrapper: SmartSwipeWrapper,
                        consumer: SwipeConsumer,
                        direction: Int
                    ) {
                        if (enable) {
                            finish()
                        }
                    }
                })
        } else {
            SmartSwipe.wrap(this).removeAllConsumers()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hawk defaults to false, so push setup is skipped until consent has been stored.
        if (Hawk.get("user_privacy",false)) (AppContext.baseContext as BaseApplication).pushAgent()
        mRefer = intent.getStringExtra("ly_refer")
        enableSlide(!forbidWrap())

    }

    override fun onResume() {
        super.onResume()
        // Session tracking is paired with onPause, and both use the same consent check.
        if (Hawk.get("user_privacy",false)) MobclickAgent.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        if (Hawk.get("user_privacy",false)) MobclickAgent.onPause(this)
    }

    override fun finish() {
        super.finish()
    }

    fun showOKDialog(
        title: String? = null, content: String, any: Any? = null, okText: String =
            getString(R.string.ok), cancelText: String = getString(R.string.cancel)
    ) {
        // A non-null title produces a titled dialog and returns early, so only one of the two
        // dialogs is ever shown.
        title?.run {
            MyAlertDialog2(this@BaseActivity).builder().setTitle(title)
                .setMsg(content)
                .setPositiveButton(okText) { okDialog(any) }
                .setNegativeButton(cancelText) { cancelDialog() }.show()
            return
        }
        MyAlertDialog2(this@BaseActivity).builder()
            .setMsg(content)
            .setPositiveButton(okText) { okDialog(any) }
            .setNegativeButton(cancelText) { cancelDialog() }.show()
    }


    open fun getRefer(): String? = mRefer

    /**
     * Starts T with a single extra; reified T supplies the class without a parameter.
     */
    inline fun <reified T : Activity> startActivity2(params: Pair<String, Any?>) {
        AnkoInternals.internalStartActivity(this, T::class.java, arrayOf(params))
    }

}
