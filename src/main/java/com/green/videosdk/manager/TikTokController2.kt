/*
 * Drives a full-width short-video player overlay. It reacts to the player-state and play-state
 * codes from GestureVideoController by toggling the thumbnail, play icon, progress bars and status
 * view, and it keeps the seek bar, bottom bar and time text in step with the player. Taps flip
 * between mShowLayout and mHideLayout through show(), which keeps separate toggles for normal and
 * full-screen mode. setData is called per item: it resets the toggle, binds the comment bar, loads
 * the cover and uses the aspect ratio to decide whether the full-screen button appears. Seek-bar
 * drags pause progress updates until the finger lifts, then seek and resume them.
 */
package com.green.videosdk.manager

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import com.bumptech.glide.Glide
import com.dueeeke.videocontroller.StatusView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.controller.MediaPlayerControl
import com.dueeeke.videoplayer.util.L
import com.dueeeke.videoplayer.util.PlayerUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.view.BarCommentBottom
import com.green.baselibrary.utils.AppScreenManager
import com.green.baselibrary.utils.DensityUtils
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.videosdk.R
import com.orhanobut.logger.Logger

/**
 * 描述:抖音控制类
 */
class TikTokController2(context: Context) :
    GestureVideoController<MediaPlayerControl>(context), View.OnClickListener,
    SeekBar.OnSeekBarChangeListener, GestureVideoController.GestureListener {

    /**
     * Item last bound by setData; it is read there only for the height in the aspect ratio.
     */
    private var mData: NotesResp? = null
    /**
     * Overlay for the error state; it is attached to the player in setMediaPlayer, so it cannot
     * react before that call.
     */
    private val mStatusView: StatusView
    init {
        // Both top bars are pushed down by the status bar height so they are not drawn under it,
        // and the shadow behind them is that height plus 60dp converted to pixels.
        val statusBarHeight = AppScreenManager.getStatusHeight(context)
        val mTopLayout = findViewById<RelativeLayout>(R.id.mTopLayout)
        val layoutParams =
            mTopLayout.layoutParams as RelativeLayout.LayoutParams
        val mTopLayout2 = findViewById<RelativeLayout>(R.id.mTopLayout2)
        val layoutParams2 =
            mTopLayout2.layoutParams as RelativeLayout.LayoutParams
        layoutParams.topMargin = statusBarHeight
        layoutParams2.topMargin = statusBarHeight
        val mTopShadowView = findViewById<View>(R.id.mTopShadowView)
        mTopShadowView.layoutParams.height =  statusBarHeight+ DensityUtils.dip2px(context, 60f)

        mStatusView = StatusView(getContext())

        findViewById<ImageView>(R.id.mBackView).setOnClickListener(this)
        findViewById<ImageView>(R.id.mBackView2).setOnClickListener(this)
        findViewById<ImageView>(R.id.mPlayIcon).setOnClickListener(this)
        findViewById<ImageView>(R.id.mFullScreenView).setOnClickListener(this)
        findViewById<SeekBar>(R.id.mVideoProgress).setOnSeekBarChangeListener(this)


        // Routes slide callbacks from the base gesture handling to onStartSlide and onStopSlide
        // below.
        setGestureListener(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_tiktok_controller2
    }

    override fun setMediaPlayer(mediaPlayer: MediaPlayerControl) {
        // This runs after super so that mMediaPlayer holds the player that the next line hands to
        // the status view.
        super.setMediaPlayer(mediaPlayer)

        mStatusView.attachMediaPlayer(mMediaPlayer)
    }

    override fun onClick(v: View) {
        val viewId = v.id
        when (viewId) {
            R.id.mBackView, R.id.mBackView2 -> {
            }
            R.id.mFullScreenView -> doStartStopFullScreen()
            R.id.mPlayIcon -> doPauseResume()
        }
    }

    /**
     * Codes 10 and 11 switch the controller between the two modes. Besides the icon state, they
     * turn gesture handling off or on and set mFullScreen, which decides which toggle show() uses.
     */
    override fun setPlayerState(playerState: Int) {
        super.setPlayerState(playerState)
        when (playerState) {
            // 普通模式
            10 -> {
                mIsGestureEnabled = false
                mFullScreen = false
                val mFullScreenView = findViewById<ImageView>(R.id.mFullScreenView)
                mFullScreenView.isSelected = false
            }
            // 全屏模式
            11 -> {
                mIsGestureEnabled = true
                mFullScreen = true
                val mFullScreenView = findViewById<ImageView>(R.id.mFullScreenView)
                mFullScreenView.isSelected = true

                // Entering full screen hides mShowLayout and reveals mHideLayout. mFullScreenShow
                // stays false, so the next tap calls fullScreenShow(false) and hides mHideLayout
                // again.
                fullScreenShow(true)
            }

        }
    }

    /**
     * Each branch updates only the views that matter for that state. mShowProgress is posted when
     * playback starts and removed on pause, error and completion.
     */
    override fun setPlayState(playState: Int) {
        super.setPlayState(playState)
        when (playState) {
            0 -> {
                L.e("STATE_IDLE")
                val mThumbView = findViewById<ImageView>(R.id.mThumbView)
                mThumbView.setVisible(true)
                val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
                mBottomProgress.setVisible(false)
                resetProgress()
                // Idle shows the cover again, zeroes the progress and clears any error overlay.
                mStatusView.dismiss()
            }
            3 -> {
                L.e("STATE_PLAYING")
                post(mShowProgress)
                val mThumbView = findViewById<ImageView>(R.id.mThumbView)
                mThumbView.setVisible(false)
                val mPlayIcon = findViewById<ImageView>(R.id.mPlayIcon)
                mPlayIcon.isSelected = true
            }
            // 暂停
            4 -> {
                val mPlayIcon = findViewById<ImageView>(R.id.mPlayIcon)
                mPlayIcon.isSelected = false
                removeCallbacks(mShowProgress)
            }

            // 缓冲结束
            7 -> {
                val mPlayIcon = findViewById<ImageView>(R.id.mPlayIcon)
                mPlayIcon.isSelected = mMediaPlayer.isPlaying()
            }
            // 出错
            -1 -> {
                // hide() only logs, so the error view appears without changing the layouts.
                // Pending fade-out and progress callbacks are cancelled so they cannot redraw over
                // the error.
                mStatusView.showErrorView(this)
                hide()
                val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
                mBottomProgress.setVisible(false)
                removeCallbacks(mFadeOut)
                removeCallbacks(mShowProgress)
            }
            2 -> {
                L.e("STATE_PREPARED")
                val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
                mBottomProgress.setVisible(true)
                val mPlayIcon = findViewById<ImageView>(R.id.mPlayIcon)
                mPlayIcon.isSelected = false
            }
            5 -> {
                L.e("STATE_PLAYBACK_COMPLETED")
                val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
                mBottomProgress.setVisible(false)
                resetProgress()
                removeCallbacks(mShowProgress)
            }
            // 缓冲中
            6 -> {
                val mPlayIcon = findViewById<ImageView>(R.id.mPlayIcon)
                mPlayIcon.isSelected = mMediaPlayer.isPlaying()
            }
        }
    }
    /**
     * Zeroes both primary and secondary progress on the seek bar and on the bottom bar; called on
     * idle and on completion.
     */
    private fun resetProgress() {
        val mVideoProgress = findViewById<SeekBar>(R.id.mVideoProgress)
        mVideoProgress.progress = 0
        val mVideoProgress2 = findViewById<SeekBar>(R.id.mVideoProgress)
        mVideoProgress2.secondaryProgress = 0
        val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
        mBottomProgress.progress = 0
        val mBottomProgress2 = findViewById<ProgressBar>(R.id.mBottomProgress)
        mBottomProgress2.secondaryProgress = 0
    }
    override fun setProgress(): Int {
        // Returns 0 without touching any views while the user drags, so the bar does not jump
        // under the finger.
        if (mMediaPlayer == null || mIsDragging) {
            return 0
        }
        val position = mMediaPlayer.currentPosition.toInt()
        val duration = mMediaPlayer.duration.toInt()
        // Once the position reaches the duration, the player is sent back to the start; in this
        // pass the bars below still show the full value.
        if (position == duration) {
            mMediaPlayer.seekTo(0)
        }
        val mVideoProgress = findViewById<SeekBar>(R.id.mVideoProgress)
        if (mVideoProgress != null) {
            // Progress is scaled to the seek bar's max. For example, position 30000 of duration
            // 120000 with max 1000 gives 250, and the same value goes to the bottom bar. A
            // duration of 0 disables the seek bar instead.
            if (duration > 0) {
                val mVideoProgress = findViewById<SeekBar>(R.id.mVideoProgress)
                mVideoProgress.setEnabled(true)
                val pos = (1.0 * position / duration * mVideoProgress.max).toInt()
                val mVideoProgress2 = findViewById<SeekBar>(R.id.mVideoProgress)
                mVideoProgress2.setProgress(pos)
                val mBottomProgress = findViewById<ProgressBar>(R.id.mBottomProgress)
                mBottomProgress.progress = pos
            } else {
                val mVideoProgress = findViewById<SeekBar>(R.id.mVideoProgress)
                mVideoProgress.isEnabled = false
            }
        }
        val mVideoTimeView = findViewById<TextView>(R.id.mVideoTimeView)
        // The time text is refreshed even when the duration is 0.
        mVideoTimeView.text = stringForTime(position) + "/" + stringForTime(duration)

        // Returns the raw position, not the scaled progress value.
        return position
    }


    override fun hide() {
        Logger.d("tik >> hide")
    }

    /**
     * Normal-mode toggle: true means the next tap shows mShowLayout. It is flipped after every
     * tap.
     */
    private var mShow = true
    /**
     * Each tap alternates the layouts, and nothing happens while dragging. In full screen the tap
     * uses mFullScreenShow, so the two modes keep their own toggle states.
     */
    override fun show() {
        Logger.d("tik >> show")
        if (mIsDragging) {
            return
        }
        if (mFullScreen){
            fullScreenShow(mFullScreenShow)
            mFullScreenShow = !mFullScreenShow
        }else{
            show(mShow)
            mShow = !mShow
        }
    }
    /**
     * Shows exactly one of mShowLayout and mHideLayout.
     */
    fun show(show:Boolean){
        findViewById<RelativeLayout>(R.id.mShowLayout).setVisible(show)
        findViewById<RelativeLayout>(R.id.mHideLayout).setVisible(!show)
    }

    private var mFullScreenShow = false
    /**
     * Unlike show(Boolean), this keeps mShowLayout hidden either way; only mHideLayout follows the
     * argument.
     */
    private fun fullScreenShow(show:Boolean){
        findViewById<RelativeLayout>(R.id.mShowLayout).setVisible(false)
        findViewById<RelativeLayout>(R.id.mHideLayout).setVisible(show)
    }
    private var mIsDragging = false

    /**
     * Only previews the target time while dragging. For example, progress 500 of max 1000 on a
     * 120000 duration shows 60000. The actual seek waits for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (!fromUser) {
            //不是用户拖动进度条，直接返回
            return
        }
        val duration = mMediaPlayer.duration
        val newPosition = duration * progress / findViewById<SeekBar>(R.id.mVideoProgress).max
        val mVideoTimeView = findViewById<TextView>(R.id.mVideoTimeView)
        mVideoTimeView.text = stringForTime(newPosition.toInt()) + "/" + stringForTime(duration.toInt())
    }

    /**
     * Stops progress updates and fade-out so they do not overwrite the bar during the drag.
     */
    override fun onStartTrackingTouch(seekBar: SeekBar?) {
        mIsDragging = true

        removeCallbacks(mShowProgress)
        removeCallbacks(mFadeOut)
    }

    /**
     * Seeks with the same scaling as onProgressChanged. Progress updates resume only after
     * mIsDragging is cleared, so setProgress writes to the bar again.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val duration = mMediaPlayer.duration
        var newPosition = duration * seekBar.progress
        newPosition /= findViewById<SeekBar>(R.id.mVideoProgress).max
        mMediaPlayer.seekTo(newPosition.toInt().toLong())

        show()
        mIsDragging = false
        post(mShowProgress)
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {

    }

    private var mFullScreen = false

    override fun onStartSlide() {
        Logger.d(">>> onStartSlide")
        hide()
    }

    override fun onStopSlide() {
        Logger.d(">>> onStopSlide")
    }

    override fun onBrightnessChange(percent: Int) {

    }

    override fun onVolumeChange(percent: Int) {

    }

    /**
     * Back leaves full screen and consumes the event when the player is full screen and an
     * activity can be found; otherwise the base class decides.
     */
    override fun onBackPressed(): Boolean {
        val activity = PlayerUtils.scanForActivity(context)

        if (activity == null || !mMediaPlayer.isFullScreen) {
            return super.onBackPressed()
        }

        stopFullScreenFromUser()
        return true
    }

    fun setData(videoInfoEntity: NotesResp,type:Int) {
        // init() runs first so every newly bound item starts from the shown layout in normal mode.
        init()
        val mBottomCommentLayout = findViewById<View>(R.id.mBottomCommentLayout) as BarCommentBottom
        mBottomCommentLayout.setData(videoInfoEntity,0)

        mData = videoInfoEntity
        // Divides width by height as floats. For example, 1920/1080 ≈ 1.78 shows the full-screen
        // button and 1080/1920 ≈ 0.56 hides it. A zero height gives Infinity or NaN, so the button
        // shows only if the width is positive.
        val scale = videoInfoEntity.v_width.toInt().toFloat() / (mData?.v_height).toInt()
        // 宽高比不小于1.5的视频才显示全屏按钮
        val isMore = scale >= 1.5f
        findViewById<ImageView>(R.id.mFullScreenView).setVisible(isMore)
        val mThumbView = findViewById<ImageView>(R.id.mThumbView)
        // The cover is sized to the screen width before Glide loads into it.
        mThumbView.layoutParams.width = screenW(context)

        Glide.with(context).load(videoInfoEntity.cover).into(findViewById<ImageView>(R.id.mThumbView))

    }

    /**
     * Sets the normal-mode toggle to true and applies it, which leaves mShowLayout visible. In
     * full screen, show() flips mFullScreenShow instead.
     */
    private fun init() {
        mShow = true
        show()
    }

}
