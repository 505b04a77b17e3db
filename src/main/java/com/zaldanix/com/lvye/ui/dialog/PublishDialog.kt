/*
 * A full-screen dialog that offers publishing choices. Its content and background click handlers
 * are set up in the constructor, so the four setters can be chained right after construction. On
 * show(), an entry animation plays and the create panel appears after 150 ms. Tapping the
 * background or bottom bar, or pressing any key, plays the exit animation and dismisses the dialog
 * after 500 ms. The companion field follows the showing instance: it is set in onCreate and
 * onStart and cleared in onStop.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.zaldanix.com.lvye.R

/**
 * 发布对话框
 */
open class PublishDialog @JvmOverloads constructor(private val mContext: Context, themeResId:Int = R.style.main_publishdialog_style): Dialog(mContext,themeResId){

    /**
     * Created in onCreate. Until then every postDelayed call here is a no-op.
     */
    private var mHandler: Handler?=null

    companion object {
        /**
         * Shared across all instances. It is cleared only when the instance that is stopping is
         * still the one stored, so a newer dialog's reference is kept.
         */
        var dialog: Dialog ?= null
    }

    init{
        // Runs during construction, before onCreate, so the content view already exists when
        // callers attach listeners.
        init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyCompat()
        // The no-argument Handler binds to the current thread's Looper, so the dialog must be
        // created on a thread that has one, usually the main thread.
        mHandler = Handler()
        val lp: WindowManager.LayoutParams? = window?.attributes
        // MATCH_PARENT in both dimensions lets the window cover the whole screen.
        lp?.height = WindowManager.LayoutParams.MATCH_PARENT
        lp?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.attributes = lp
        // The shared companion field holds the instance that is currently showing.
        dialog = this
    }

    override fun onStart() {
        super.onStart()
        dialog = this
    }

    override fun onStop() {
        super.onStop()
        if (dialog === this) {
            dialog = null
        }
    }

    private fun applyCompat() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun init() {
        window?.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setContentView(R.layout.mian_dialog_publish)
        findViewById<LinearLayout>(R.id.mBottomLayout).setOnClickListener {
            closeDialog()
        }
        findViewById<RelativeLayout>(R.id.mPublishMainLayout).setOnClickListener {
            closeDialog()
        }
    }

    override fun show() {
        super.show()
        // super.show() runs onCreate on first show, so mHandler is set before intoDialog posts its
        // delayed reveal.
        intoDialog()
    }

    private fun intoDialog() {
        // Kept hidden while the main layout animates in, then made visible by the 150 ms post.
        findViewById<LinearLayout>(R.id.mCreateLayout).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.mPublishMainLayout).animation = AnimationUtils.loadAnimation(mContext, R.anim.main_go_in)
        findViewById<ImageView>(R.id.mCloseBtn).animation = AnimationUtils.loadAnimation(mContext, R.anim.main_rotate_right)
        mHandler?.postDelayed({
            findViewById<LinearLayout>(R.id.mCreateLayout).visibility = View.VISIBLE
        }, 150)
    }

    private fun closeDialog() {
        // Timeline: exit animations at 0 ms, the create panel shoots out and is hidden at 250 ms,
        // and the dismiss happens at 500 ms.
        findViewById<RelativeLayout>(R.id.mPublishMainLayout).animation = AnimationUtils.loadAnimation(mContext, R.anim.main_go_out)
        findViewById<ImageView>(R.id.mCloseBtn).animation = AnimationUtils.loadAnimation(mContext, R.anim.main_rotate_left)
        mHandler?.postDelayed({
            dismiss()
        }, 500)
        mHandler?.postDelayed({
            findViewById<LinearLayout>(R.id.mCreateLayout).animation = AnimationUtils.loadAnimation(mContext, R.anim.mian_shoot_out)
            findViewById<LinearLayout>(R.id.mCreateLayout).visibility = View.INVISIBLE
        }, 250)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Handles every key code, not only back: while the dialog is showing, any key starts the
        // close animation and the event is consumed.
        return if(isShowing){
            closeDialog();
            true
        }else{
            super.onKeyDown(keyCode, event)
        }
    }

    /**
     * Each setter returns this so calls can be chained. Passing null replaces the existing
     * listener on that button.
     */
    open fun setNotesClickListener(clickListener: View.OnClickListener?): PublishDialog {
        findViewById<LinearLayout>(R.id.mCreatePicBtn).setOnClickListener(clickListener)
        return this
    }

    open fun setVideoClickListener(clickListener: View.OnClickListener?): PublishDialog {
        findViewById<LinearLayout>(R.id.mCreateVideoBtn).setOnClickListener(clickListener)
        return this
    }

    open fun setTravelClickListener(clickListener: View.OnClickListener?): PublishDialog {
        findViewById<LinearLayout>(R.id.mCreateCircleBtn).setOnClickListener(clickListener)
        return this
    }

    open fun setAAClickListener(clickListener: View.OnClickListener?): PublishDialog {
        findViewById<LinearLayout>(R.id.mCreateAABtn).setOnClickListener(clickListener)
        return this
    }

}
