/*
 * Drives a video player's overlay: it binds one NotesResp item to the author row, caption, tags,
 * follow buttons and bottom comment bar, and reacts to player-mode and play-state changes passed
 * in by the GestureVideoController base. setOnBottomClickListener must run before setData, show or
 * any click, because show and most clicks call that lateinit listener. Playback progress flows
 * through setProgress into the seek bar and the thin bottom bar, and a seek-bar drag pauses that
 * flow until release. The mShow and mFullScreenShow flags flip on each show call, so taps
 * alternate the overlay, with separate state for normal and full-screen mode.
 */
package com.green.videosdk.manager

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.dueeeke.videocontroller.StatusView
import com.dueeeke.videoplayer.controller.GestureVideoController
import com.dueeeke.videoplayer.controller.MediaPlayerControl
import com.dueeeke.videoplayer.util.L
import com.dueeeke.videoplayer.util.PlayerUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ui.view.BarCommentBottom
import com.green.baselibrary.ui.view.IllegalPageLayout
import com.green.baselibrary.utils.AppScreenManager
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.videosdk.R
import com.orhanobut.logger.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.layout_tiktok_controller.view.*
import org.jetbrains.anko.dip

class TikTokController(context: Context) : GestureVideoController<MediaPlayerControl>(context), View.OnClickListener, SeekBar.OnSeekBarChangeListener, GestureVideoController.GestureListener {
    /**
     * True while the user holds the seek bar; setProgress and show return early during that time.
     */
    private var mIsDragging: Boolean = false
    /**
     * Visibility that the next show call applies in normal mode; it flips after each call.
     */
    private var mShow: Boolean = true
    /**
     * Same toggle for full-screen mode; it starts false, so the first full-screen show call hides
     * the overlay.
     */
    private var mFullScreenShow: Boolean = false
    /**
     * Read back from mContentView after each setOriginalText and passed into the next call, so the
     * value carries over from one item to the next.
     */
    private var mCLoseHeight: Int = 0
    /**
     * Set only by setPlayerState; it picks which toggle show uses.
     */
    private var mFullScreen: Boolean = false
    /**
     * Current item; setFollowStatus writes if_fans back into it, so the next follow click sends
     * the updated value.
     */
    private var mData: NotesResp? = null
    private lateinit var mBottomItemClickListener: BarCommentBottom.OnBottomItemClickListener

    init {
        // 重写状态栏高度
        val statusHeight = AppScreenManager.getStatusHeight(context)
        // Both top bars get a top margin equal to the status bar height, so they sit below it.
        val mTopParams = mTopLayout.layoutParams as RelativeLayout.LayoutParams
        val mTopParams2 = mTopLayout2.layoutParams as RelativeLayout.LayoutParams
        mTopParams.topMargin = statusHeight
        mTopParams2.topMargin = statusHeight

        // The shadow spans the status bar plus 60dp under it.
        mTopShadowView.layoutParams.height = statusHeight + context.dip(60f)

        mFollowView.setOnClickListener(this)
        mHasFollowView.setOnClickListener(this)
        mAuthorIcon.setOnClickListener(this)
        mAuthorView.setOnClickListener(this)
        mBackView.setOnClickListener(this)
        mBackView2.setOnClickListener(this)
        mMoreView.setOnClickListener(this)
        mPlayIcon.setOnClickListener(this)
        mFullScreenView.setOnClickListener(this)
        mVideoProgress.setOnSeekBarChangeListener(this)
        setGestureListener(this)

        L.setDebug(false)

        // 解决TextView滑动冲突问题
        mContentView.setOnTouchListener { v, event ->
            when (event.action) {
                // Down, move and up each stop the parent from intercepting, so dragging inside the
                // caption scrolls the text instead of reaching the parent's gesture handling.
                MotionEvent.ACTION_DOWN -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_MOVE -> v.parent.requestDisallowInterceptTouchEvent(true)
                MotionEvent.ACTION_UP -> v.parent.requestDisallowInterceptTouchEvent(true)
                else -> {
                }
            }
            // Returning false leaves the event to the TextView's own touch handling.
            false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_tiktok_controller
    }

    override fun setMediaPlayer(mediaPlayer: MediaPlayerControl) {
        super.setMediaPlayer(mediaPlayer)
        // Hands the same player to the error status view that setPlayState shows and dismisses.
        mStatusView.attachMediaPlayer(mMediaPlayer)
    }

    // 错误提示界面处理
    private val mStatusView = StatusView(context)

    override fun onClick(v: View) {
        when (v.id) {
            R.id.mFollowView, R.id.mHasFollowView -> {
                // Nothing is sent without user_info; a null uid or if_fans goes out as an empty
                // string, along with a fixed 0.
                if (mData?.user_info == null) return
                mBottomItemClickListener.onFollow(if (mData?.user_info?.uid.isNullOrEmpty()) "" else mData?.user_info?.uid!!,
                        if (mData?.user_info?.if_fans.isNullOrEmpty()) "" else mData?.user_info?.if_fans!!, 0)
            }
            R.id.mAuthorIcon -> {
                // Opens the user center only for another user, never for the signed-in user.
                if (mData?.user_info != null && !isSelf(mData?.user_info?.uid)) {
                    ARouter.getInstance().build("/lyUserCenter/center")
                            .withString("id", mData?.user_info?.uid).navigation()
                }
            }
            // Clicks on the author name are taken but do nothing.
            R.id.mAuthorView -> {}
            R.id.mBackView, R.id.mBackView2 -> {
                mBottomItemClickListener.onFinish()
            }
            R.id.mMoreView -> {
                // Sharing is offered only when the item has share data.
                mData?.share?.let {
                    mBottomItemClickListener.onShare(it)
                }
            }
            R.id.mPlayIcon -> {
                doPauseResume()
            }
            R.id.mFullScreenView -> {
                doStartStopFullScreen()
            }
        }
    }

    /**
     * Must be called before setData, show or any click, or the lateinit listener throws.
     */
    fun setOnBottomClickListener(onBottomItemClickListener: BarCommentBottom.OnBottomItemClickListener) {
        mBottomItemClickListener = onBottomItemClickListener
        (mBottomCommentLayout as BarCommentBottom).setOnBottomItemClickListener(mBottomItemClickListener)
    }

    override fun setPlayerState(playerState: Int) {
        super.setPlayerState(playerState)
        // Per the inline comments, 10 is normal mode and 11 is full-screen; gestures are enabled
        // only in full-screen.
        when (playerState) {
            // 普通模式
            10 -> {
                mIsGestureEnabled = false
                mFullScreen = false
                mFullScreenView.isSelected = false
            }
            // 全屏模式
            11 -> {
                mIsGestureEnabled = true
                mFullScreen = true
                mFullScreenView.isSelected = true
                // Shows the full-screen overlay without flipping mFullScreenShow, so the next show
                // call, with that flag still false, hides it.
                fullScreenShow(true)
            }
        }
    }

    override fun setPlayState(playState: Int) {
        super.setPlayState(playState)
        when (playState) {
            // Idle brings the cover image back, hides the bottom bar, clears both bars and
            // dismisses any error view.
            0 -> {
                L.e("STATE_IDLE")
                mThumbView.setVisible(true)
                mBottomProgress.setVisible(false)
                resetProgress()
                mStatusView.dismiss()
            }
            3 -> {
                L.e("STATE_PLAYING")
                // Playing starts the mShowProgress loop, which refreshes the bars through
                // setProgress.
                post(mShowProgress)
                mThumbView.setVisible(false)
                mPlayIcon.isSelected = true
            }
            // 暂停
            4 -> {
                mPlayIcon.isSelected = false
                // Pausing stops that loop, so the bars freeze at the paused position.
                removeCallbacks(mShowProgress)
            }
            2 -> {
                L.e("STATE_PREPARED")
                mBottomProgress.setVisible(true)
                mPlayIcon.isSelected = false
            }
            // 出错
            -1 -> {
                // On error the status view shows over this overlay, and the progress and fade
                // runnables are removed.
                mStatusView.showErrorView(this)
                hide()
                mBottomProgress.setVisible(false)
                removeCallbacks(mFadeOut)
                removeCallbacks(mShowProgress)
            }
            // 缓冲中
            6 -> {
                // While buffering, the play icon follows whether the player is actually playing.
                mPlayIcon.isSelected = mMediaPlayer.isPlaying
            }
            // 缓冲完成
            7 -> {
                mPlayIcon.isSelected = mMediaPlayer.isPlaying
            }
            5 -> {
                L.e("STATE_PLAYBACK_COMPLETED")
                // On completion the bottom bar is hidden and both bars reset to 0.
                mBottomProgress.setVisible(false)
                resetProgress()
                removeCallbacks(mShowProgress)
            }
        }
    }

    private fun resetProgress() {
        mVideoProgress.progress = 0
        mVideoProgress.secondaryProgress = 0
        mBottomProgress.progress = 0
        mBottomProgress.secondaryProgress = 0
    }

    override fun setProgress(): Int {
        // Returns 0 without touching the bars while dragging, so a running progress loop cannot
        // overwrite the user's thumb position.
        if (mMediaPlayer == null || mIsDragging) {
            return 0
        }
        var position = mMediaPlayer.currentPosition.toInt()
        val duration = mMediaPlayer.duration.toInt()
        if (position == duration) {
            // When position equals duration the player is sent back to 0.
            mMediaPlayer.seekTo(0)
        }
        if (mVideoProgress != null) {
            if (duration > 0) {
                mVideoProgress.isEnabled = true
                // Scales the position to the bar's range: position 30000, duration 120000 and max
                // 1000 give 250 on both bars.
                val pos = (position * 1.0 / duration * mVideoProgress.max).toInt()
                mVideoProgress.progress = pos
                mBottomProgress.progress = pos
            } else {
                // A duration of 0 or less disables dragging instead of dividing by it.
                mVideoProgress.isEnabled = false
            }
        }
        mVideoTimeView.text = "${stringForTime(position)}/${stringForTime(duration)}"
        return position
    }

    /**
     * Only logs, so the hide calls from sliding and from the error state leave the overlay as it
     * is.
     */
    override fun hide() {
        // 取消隐藏
        Logger.d("tik >> hide")
    }

    override fun show() {
        Logger.d("tik >> show")
        // Ignored during a drag; otherwise each call applies the stored flag and then flips it, so
        // from mShow true the calls go show, hide, show.
        if (mIsDragging) {
            return
        }
        if (mFullScreen) {
            fullScreenShow(mFullScreenShow)
            mFullScreenShow = !mFullScreenShow
        } else {
            show(mShow)
            mShow = !mShow
        }
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Only user drags update the time text; the actual seek waits for onStopTrackingTouch.
        if (!fromUser) {
            return
        }
        val duration = mMediaPlayer.duration
        // Same scaling in reverse: duration 120000, progress 500 and max 1000 give 60000.
        val newPosition = (duration * progress) / mVideoProgress.max
        mVideoTimeView.text = "${stringForTime(newPosition.toInt())}/${stringForTime(duration.toInt())}"
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        // Setting the flag and removing the callbacks freezes progress updates and auto-fade for
        // the length of the drag.
        mIsDragging = true
        removeCallbacks(mShowProgress)
        removeCallbacks(mFadeOut)
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val duration = mMediaPlayer.duration
        val newPosition = (duration * seekBar.progress) / mVideoProgress.max
        // Seeks once on release; the flag is cleared afterwards and the progress loop restarts.
        mMediaPlayer.seekTo(newPosition.toInt().toLong())
        show()
        mIsDragging = false
        post(mShowProgress)
    }

    override fun onStartSlide() {
        Logger.d(">>> onStartSlide")
        // 开始滑动时隐藏
        hide()
    }

    override fun onStopSlide() {
        Logger.d(">>> onStopSlide")
    }

    override fun onPositionChange(slidePosition: Int, currentPosition: Int, duration: Int) {
    }

    override fun onBrightnessChange(percent: Int) {

    }

    override fun onVolumeChange(percent: Int) {

    }

    override fun onBackPressed(): Boolean {
        // Without an activity, or when not in full-screen, the base handles back; in full-screen,
        // back leaves full-screen and is consumed.
        val activity = PlayerUtils.scanForActivity(context) ?: return super.onBackPressed()
        return if (activity != null) {
            if (mMediaPlayer.isFullScreen) {
                stopFullScreenFromUser()
                true
            } else {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Also tells the listener whether sliding is allowed, matching whether the main overlay is
     * visible.
     */
    fun show(show: Boolean) {
        mShowLayout.setVisible(show)
        mHideLayout.setVisible(!show)
        mBottomItemClickListener.onEnableSlide(show)
    }

    /**
     * The main layout stays hidden in full-screen; only the secondary layout toggles.
     */
    private fun fullScreenShow(show: Boolean) {
        mShowLayout.setVisible(false)
        mHideLayout.setVisible(show)
    }

    fun setData(videoInfoEntity: NotesResp, type: Int) {
        // Resets the toggle and shows the main overlay for the new item.
        init()
        (mBottomCommentLayout as BarCommentBottom).setData(videoInfoEntity, 0)
        mData = videoInfoEntity
        // The share data gets the note id, author uid and illegal flag before the illegal check,
        // so sharing still has them on a blocked item.
        val illegal = videoInfoEntity.isIllegal()
        mData?.share?.apply {
            id = mData?.note_id
            uid = mData?.user_info?.uid
            this.illegal = illegal
        }
        // For an illegal item the blocked page shows and the method returns before the cover,
        // author, caption, tags and follow state are filled.
        if (illegal) {
            mIllegalPageLayout.setVisible(true)
            (mIllegalPageLayout as IllegalPageLayout).setBackgroundResource2(R.color.common_black)
            (mIllegalPageLayout as IllegalPageLayout).setEmptyView(R.drawable.icon_video_error)
            return
        }
        mIllegalPageLayout.setVisible(false)
        // 全屏展示
        val scale = mData?.v_width.toInt().toFloat() / mData?.v_height.toInt()
        // The full-screen button shows only for wide videos: 1920 by 1080 gives 1.78 and shows it,
        // while 1080 by 1920 gives 0.56 and hides it.
        mFullScreenView.setVisible(scale >= 1.5f)
        val params = mThumbView.layoutParams
        // The cover is sized to the full screen width.
        params.width = screenW(context)

        Glide.with(context).load(videoInfoEntity.cover).into(mThumbView)
        mAuthorIcon.loadUrlWithCircle(videoInfoEntity.user_info?.profile_pic ?: "", R.drawable.icon_default_head)
        mAuthorView.text = videoInfoEntity.user_info?.nickname
        // The item's own content is used first, falling back to the first detail's content.
        val desc = if (videoInfoEntity.content.isEmpty()) videoInfoEntity.detail?.firstOrNull()?.content else videoInfoEntity.content
        // Empty title and description give an empty caption, one of them gives that one alone, and
        // both give the title, a newline and the description.
        val content = if (videoInfoEntity.title.isEmpty() && desc.isEmpty()) ""
        else if (desc.isEmpty()) videoInfoEntity.title.toString2()
        else if (videoInfoEntity.title.isEmpty()) desc.orEmpty()
        else videoInfoEntity.title + "\n" + desc

        val screenWidth = AppScreenManager.getScreenWidth(context)
        // The caption width is the screen width less 24dp; it is set before the text so lines are
        // measured at that width.
        val width = screenWidth - context.dip(24f)
        mContentView.initWidth(width)
        mContentView.maxLines = 3
        mContentView.setHasAnimation(true)
        mContentView.setCloseInNewLine(true)
        mContentView.setOpenSuffixColor(resources.getColor(R.color.common_white))
        mContentView.setCloseSuffixColor(resources.getColor(R.color.common_white))
        mContentView.setOriginalText(content, mCLoseHeight)
        mCLoseHeight = mContentView.cLoseHeight
        // Each tag string is inflated into its own tag view.
        mTagsView.adapter = object : TagAdapter<String>(videoInfoEntity.tags) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val view = View.inflate(context, R.layout.item_video_item_tag, null)
                val tv = view.findViewById(R.id.mTagView) as TextView
                tv.text = s
                return view
            }
        }
        // Status 3 hides both follow buttons, so users never see a follow button on their own
        // item.
        if (isSelf(videoInfoEntity.user_info?.uid)) {
            setFollowStatus(3)
        } else {
            setFollowStatus(videoInfoEntity.user_info?.if_fans.toInt())
        }
    }

    private fun init() {
        mShow = true
        show()
    }

    /**
     * Stores the status as text on the current item; 0 shows the follow button, 1 and 2 show the
     * followed button with different labels, and 3 shows neither.
     */
    fun setFollowStatus(status: Int) {
        mData?.user_info?.if_fans = status.toString()
        when (status) {
            0 -> {
                mFollowView.setVisible(true)
                mHasFollowView.setVisible(false)
                mFollowView.setText(context.resources.getText(R.string.lib_follow))
            }
            1 -> {
                mFollowView.setVisible(false)
                mHasFollowView.setVisible(true)
                mHasFollowView.setText(context.resources.getText(R.string.lib_has_follow))
            }
            2 -> {
                mFollowView.setVisible(false)
                mHasFollowView.setVisible(true)
                mHasFollowView.setText(context.resources.getText(R.string.lib_follow_all))
            }
            3 -> {
                mFollowView.setVisible(false)
                mHasFollowView.setVisible(false)
            }
        }
    }

    /**
     * Forwards the collect status to the bottom bar with a fixed 0 as its second argument.
     */
    fun onCollect(status: Int) {
        (mBottomCommentLayout as BarCommentBottom).onCollect(status, 0)
    }

    /**
     * Forwards the agree status to the bottom bar in the same way.
     */
    fun onAgree(status: Int) {
        (mBottomCommentLayout as BarCommentBottom).onAgree(status, 0)
    }
}
