/*
 * Plays a video from the "url" extra with standard media controls and offers back and delete
 * buttons. Delete asks for confirmation in a dialog. On confirm it posts a DelIndexEvent with
 * index 0 on the default EventBus and closes. The activity itself removes nothing, so any removal
 * depends on whoever subscribes to that event.
 */
package com.zaldanix.com.lvye.ui

import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView

import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.AppScreenManager
import com.hb.dialog.myDialog.MyAlertDialog
import com.jaeger.library.StatusBarUtil
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.event.DelIndexEvent

import org.greenrobot.eventbus.EventBus

class VideoPreviewActivity  : BaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        // The status bar is made transparent so the layout extends beneath it, which is why the
        // back button later gets a top margin equal to the status bar height.
        StatusBarUtil.setTransparent(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_preview)
        val path = intent.getStringExtra("url")
        initView(path)
        val mBackView = findViewById<ImageView>(R.id.mBackView)
        // The cast requires the back button's parent to be a RelativeLayout. Moving it into
        // another container type makes this line throw ClassCastException.
        val lp = mBackView.layoutParams as RelativeLayout.LayoutParams
        lp.topMargin = AppScreenManager.getStatusHeight(this)

        findViewById<ImageView>(R.id.mDelIcon).setOnClickListener {
            showDialog()
        }
        findViewById<ImageView>(R.id.mBackView).setOnClickListener {
            finish()
        }
    }

    private fun initView(url:String){
        val uri = Uri.parse(url)
        // The MediaController supplies play, pause and seek controls. start() is called right
        // after the URI is set, so playback begins as soon as the video is prepared.
        findViewById<VideoView>(R.id.mVideoView).setMediaController(MediaController(this))
        findViewById<VideoView>(R.id.mVideoView).setVideoURI(uri)
        findViewById<VideoView>(R.id.mVideoView).start()
    }

    private fun showDialog(){
        MyAlertDialog(this).builder().setTitle("删除视频")
            .setMsg("确定要删除当前视频么?")
            .setPositiveButton("删除"
            ) { EventBus.getDefault().post(DelIndexEvent(0))
                finish()
            }
            .setNegativeButton("取消") { }.show()
    }
}
