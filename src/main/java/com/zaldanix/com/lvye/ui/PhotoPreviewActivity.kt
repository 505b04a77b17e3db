/*
 * Shows a full-screen image preview on top of GPreviewActivity. The back button is pushed below
 * the status bar, and a delete icon is shown when canDelete is set. Tapping delete opens a
 * confirmation dialog. Confirming posts a DelIndexEvent with the current pager index on the
 * default EventBus. The screen then closes if only one page remains, or otherwise calls delPage
 * with that index.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.green.baselibrary.utils.AppScreenManager
import com.hb.dialog.myDialog.MyAlertDialog
import com.jaeger.library.StatusBarUtil
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.event.DelIndexEvent
import com.previewlibrary.GPreviewActivity

import org.greenrobot.eventbus.EventBus

class PhotoPreviewActivity : GPreviewActivity() {

    /**
     * Returns the layout resource used for this preview screen.
     */
    override fun setContentLayout(): Int {
        return R.layout.activity_image_preview_photo
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent before super.onCreate runs, and the views below are
        // looked up only after it returns.
        StatusBarUtil.setTransparent(this)
        super.onCreate(savedInstanceState)
        val mBackView = findViewById(R.id.mBackView) as ImageView
        val params: FrameLayout.LayoutParams = mBackView.layoutParams as FrameLayout.LayoutParams
        // The back button's top margin equals the status bar height, so it sits below the
        // transparent status bar.
        params.topMargin = AppScreenManager.getStatusHeight(this)
        // The icon is made visible only when canDelete is true, but its click listener below is
        // attached either way.
        if (canDelete) {
            (findViewById(R.id.mDelIcon) as ImageView).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.mDelIcon).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                showDialog()
            }
        })

        (findViewById(R.id.mBackView) as View).setOnClickListener {
            this.finish()
        }
    }

    private fun showDialog() {
        val myDialog = MyAlertDialog(this)
                .builder()
                .setTitle("删除照片")
                .setMsg("确定要删除当前照片么?")
                .setPositiveButton("删除", object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // The event is posted before the pager changes, so listeners receive the
                        // index of the page being deleted.
                        EventBus.getDefault().post(DelIndexEvent(viewPager.currentItem))
                        // With one page left (count 1 at index 0) the screen closes instead of
                        // deleting. With more pages, delPage gets the current index.
                        if (viewPager.adapter != null && viewPager.adapter!!.count == 1) {
                            finish()
                        } else {
                            delPage(viewPager.currentItem)
                        }
                    }
                })
                .setNegativeButton("取消", View.OnClickListener {
                })
        myDialog!!.show()
    }


}
