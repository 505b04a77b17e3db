/*
 * Extends a gallery preview screen with a back button placed below the status bar and a delete
 * icon shown only when canDelete is set. Tapping delete opens a confirmation dialog. Confirming
 * posts a PhotoDeleteEvent with the current page index, then either closes the screen when it was
 * the last page or removes that page.
 */
package com.green.team.ui

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import com.aliyun.demo.R
import com.green.baselibrary.utils.ScreenUtils
import com.green.team.event.PhotoDeleteEvent
import com.jaeger.library.StatusBarUtil
import com.hb.dialog.myDialog.a_2
import com.previewlibrary.GPreviewActivity

import kotlinx.android.synthetic.main.activity_image_preview_photo.*

import org.greenrobot.eventbus.EventBus

class PhotoPreviewActivity : GPreviewActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.b(this)
        super.onCreate(savedInstanceState)
        // Editing the existing params in place moves the back button down by the status bar
        // height.
        val params = mBackView.layoutParams as FrameLayout.LayoutParams
        params.topMargin = ScreenUtils.getStatusBarHeight(this)
        if (canDelete) {
            mDelIcon.visibility = View.VISIBLE
        }
        // The listener is always set, but the icon stays hidden unless canDelete is true.
        mDelIcon.setOnClickListener {
            showDialog()
        }
        mBackView.setOnClickListener {
            finish()
        }
    }

    private fun showDialog() {
        val builder = a_2(this)
        builder.a()
        builder.b("删除照片")
        builder.a("确定要删除当前照片么?")
        builder.b("删除", View.OnClickListener {
            // The event is posted before the page is removed, so the index still names the deleted
            // photo.
            EventBus.getDefault().post(PhotoDeleteEvent(viewPager.currentItem))
            // With one page left, the screen finishes instead of removing the page and leaving an
            // empty pager.
            if (viewPager.adapter != null && viewPager.adapter!!.count == 1) {
                finish()
                return@OnClickListener
            }
            delPage(viewPager.currentItem)
        })
        builder.a("取消", View.OnClickListener { })
        builder.b()
    }

    override fun setContentLayout(): Int {
        return R.layout.activity_image_preview_photo
    }
}
