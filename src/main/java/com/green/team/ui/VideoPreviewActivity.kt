/*
 * Plays a video from the url extra with standard media controls and offers a delete action.
 * Confirming delete posts a PhotoDeleteEvent on the default EventBus and closes the screen; this
 * class deletes nothing itself.
 */
package com.green.team.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.RelativeLayout
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.ScreenUtils
import com.green.team.event.PhotoDeleteEvent
import com.hb.dialog.myDialog.a_2
import com.jaeger.library.StatusBarUtil
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.activity_video_preview.*
import org.greenrobot.eventbus.EventBus

class VideoPreviewActivity: BaseActivity() {

    private fun initView(url: String) {
        // Playback begins as soon as setup finishes, with a MediaController attached for pausing
        // and seeking.
        val video = Uri.parse(url)
        mVideoView.setMediaController(MediaController(this))
        mVideoView.setVideoURI(video)
        mVideoView.start()
    }

    // Confirmation dialog; confirming posts a delete event and closes the preview
    private fun showDialog() {
        a_2(this).apply {
            a()
            b("删除视频")
            a("确定要删除当前视频么?")
            b("删除", View.OnClickListener {
                EventBus.getDefault().post(PhotoDeleteEvent(0))
                finish()
            })
            a("取消", View.OnClickListener { })
        }.b()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarUtil.b(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        val url = intent.getStringExtra("url")
        initView(url)

        mBackView.run {
            // This cast needs the back view's layout params to be RelativeLayout params; its top
            // margin is set to the status bar height so the bar does not cover it.
            val layoutParams = layoutParams as RelativeLayout.LayoutParams
            layoutParams.topMargin = ScreenUtils.getStatusBarHeight(this@VideoPreviewActivity)
        }

        mDelIcon.setOnClickListener {
            showDialog()
        }
        mBackView.setOnClickListener {
            finish()
        }


    }
}
