/*
 * Shows a full-screen vertical feed of video notes and plays them through one shared VideoView.
 * onCreate reads the note id and type from the intent and builds the RecyclerView with a paging
 * layout manager. onRefresh then asks the presenter for the opening note and attaches the page
 * listener. Presenter callbacks append notes to the adapter's list. On each page selection,
 * startPlay moves the player into the visible item and starts it, and it requests another batch
 * while fewer than five notes are unread and a continuation id remains. Bottom-bar actions from
 * the controller go to the presenter, whose results are passed back to the controller.
 */
package com.green.videosdk.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.aliyun.common.utils.ToastUtil
import com.dueeeke.videoplayer.player.AbstractPlayer
import com.dueeeke.videoplayer.player.VideoView
import com.dueeeke.videoplayer.player.VideoViewManager
import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.ext.doLaunch
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.baselibrary.ui.view.BarCommentBottom
import com.green.baselibrary.utils.BitmapProviderFactory
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.sharesdk.ShareDialog
import com.green.usercenter.event.DelArticleEvent
import com.green.videosdk.R
import com.green.videosdk.injection.component.DaggerVideoInfoComponent
import com.green.videosdk.injection.module.VideoInfoModule
import com.green.videosdk.manager.OnViewPagerListener
import com.green.videosdk.manager.TikTokController
import com.green.videosdk.manager.ViewPagerLayoutManager
import com.green.videosdk.presenter.VideoInfoPresenter
import com.green.videosdk.presenter.view.VideoInfoView
import com.green.videosdk.ui.adapter.TikTokAdapter
import com.green.videosdk.utils.setStatusBarTransparent
import com.kennyc.view.MultiStateView
import com.zaldanix.comment.ui.BottomComment2Dialog
import com.orhanobut.hawk.Hawk
import com.orhanobut.logger.Logger
import com.sum.slike.SuperLikeLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.toast

/**
 * 描述：视频信息
 */
@Route(path = "/videoLib/videoPage")
class MainVideoActivity : BaseMvpActivity<VideoInfoPresenter>(), VideoInfoView {

    /**
     * A single player serves every page; startPlay moves it from one item container to the next.
     */
    private lateinit var mVideoView: VideoView<AbstractPlayer>
    private lateinit var mTikTokController: TikTokController
    private lateinit var mTikTokAdapter: TikTokAdapter
    private lateinit var mViewPagerListener: ViewPagerLayoutManager
    /**
     * Position of the page now playing. onPageSelected ignores a reselection of it, and
     * onPageRelease releases the player only for this position.
     */
    private var mCurrentPosition = 0
    private lateinit var mId: String
    /**
     * Continuation id sent with list requests. It is "0" after a refresh and is replaced by each
     * response's id; an empty value stops further loading in startPlay.
     */
    private var mLastId = "0"
    /**
     * Created once with mId on the first comment click and reused afterwards.
     */
    private var mBottomSheetDialogFragment: BottomComment2Dialog? = null
    private var mType = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_video)
        // Paired with the unregister call in onDestroy, so DelArticleEvent can close this screen
        // while it is alive.
        EventBus.getDefault().register(this)

        setStatusBarTransparent(this)
        // A missing extra becomes an empty id, so the lateinit field is always set.
        mId = intent.getStringExtra("key_id") ?: ""
        mType = intent.getIntExtra("key_type", 0)
        initView()
        // Runs after initView because setListener needs the layout manager created there.
        onRefresh()
    }

    private fun initView() {
        findViewById<SuperLikeLayout>(R.id.mSuperLikeLayout).setProvider(BitmapProviderFactory.getHDProvider(this))

        mVideoView = VideoView(this)
        mVideoView.setLooping(true)

        //使用自定义的控制器
        mTikTokController = TikTokController(this)
        mVideoView.setVideoController(mTikTokController)

        mTikTokAdapter = TikTokAdapter(this)

        mViewPagerListener = ViewPagerLayoutManager(this, OrientationHelper.VERTICAL)

        // This layout manager also reports page events, which setListener wires up.
        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mViewPagerListener
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mTikTokAdapter

        mTikTokController.setOnBottomClickListener(object : BarCommentBottom.OnBottomItemClickListener {
            override fun onFinish() {
                onBackPressed()
            }
            override fun onEnableSlide(enable: Boolean) {
                enableSlide(enable)
            }

            override fun onCommentClick() {
                if (mBottomSheetDialogFragment == null) {
                    mBottomSheetDialogFragment = BottomComment2Dialog.newInstance(mId)
                }
                mBottomSheetDialogFragment?.show(supportFragmentManager, "MyDialog")

            }

            override fun onInput(msg: String) {
                // Comments always go to the note id from the intent, not to whichever page is
                // currently playing.
                mPresenter.addComment(mapOf("note_id" to mId, "content" to msg))
            }

            override fun onFollow(id: String, status: String, index: Int) {
                // A status of "0" sends follow; any other value sends delFollow.
                if (status == "0") {
                    mPresenter.follow(id)
                } else {
                    mPresenter.delFollow(id)
                }
            }

            override fun onShare(shareInfo: ShareInfo) {
                // Sharing is blocked until the stored "user_privacy" flag is true; a missing flag
                // reads as false.
                if (Hawk.get<Boolean>("user_privacy", false) != true) {
                    ToastUtil.showToast(AppContext.baseContext, R.string.toast_user_privacy)
                    return
                }
                if (shareInfo == null) return
                ShareDialog.newInstance(shareInfo)
                    .setDimAmount(0.3f)
                    .setGravity(Gravity.BOTTOM)
                    .show(supportFragmentManager)
            }

            override fun onCollect(notesResp: NotesResp?, index: Int) {
                // Nothing is sent without a note_id; collect_status is parsed with 0 as the
                // fallback.
                notesResp?.note_id?.let { mPresenter.onCollect(it, notesResp.collect_status.toInt(0)) }
            }

            override fun onAgree(v: View, notesResp: NotesResp?, index: Int) {
                // The like animation plays only when like_status is "0", but the request is sent
                // in both cases with the parsed status.
                if (notesResp?.like_status == "0") findViewById<SuperLikeLayout>(R.id.mSuperLikeLayout).doLaunch(v)
                notesResp?.note_id?.let {
                    mPresenter.onAgree(it, notesResp.like_status.toInt(0))
                }
            }
        })
    }

    private fun setListener() {
        // Runs on every onRefresh.
        mViewPagerListener.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onPageRelease(isNext: Boolean, position: Int) {
                if (mCurrentPosition == position) {
                    mVideoView.release()
                }
            }

            override fun onInitComplete() {
                Logger.d("onInitComplete")
                // The first page starts once layout completes, without waiting for an
                // onPageSelected call.
                startPlay(0)
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                Logger.d("onInitComplete onPageSelected mCurrentPosition $mCurrentPosition pos $position")
                // Returning early keeps the current video from restarting when the same page
                // settles again.
                if (mCurrentPosition == position) return
                startPlay(position)
                mCurrentPosition = position
            }
        })
    }

    /**
     * 获取未读的信息
     */
    private fun getUnReadSize(): Int {
        // Counts the notes that startPlay has not yet marked as read; the result decides whether
        // to prefetch.
        var unReadSize = 0
        getData().forEach {
            if (!it.read) {
                unReadSize++
            }
        }
        return unReadSize
    }

    private fun startPlay(position: Int) {
        // Only the empty case is guarded; position must still be a valid index into dataList.
        if (getData().isNullOrEmpty()) return
        val tikTokBean = getData()[position]
        tikTokBean.read = true
        mTikTokController.setData(tikTokBean, mType)
        // The RecyclerView's first attached child is taken as the page that will host the player.
        val itemView = findViewById<RecyclerView>(R.id.mRecyclerView).getChildAt(0)
        val playerContainer = itemView.findViewById<FrameLayout>(R.id.container)

        // The player is detached from its previous container first, because adding a view that
        // already has a parent throws IllegalStateException.
        val videoParent = mVideoView.parent as? FrameLayout
        videoParent?.removeView(mVideoView)

        playerContainer.addView(mVideoView)
        // For an illegal note, the player is attached but gets no URL, does not start, and
        // triggers no prefetch.
        if (!tikTokBean.isIllegal()) {
            // The SD stream is preferred; v_source is used when v_sd is empty.
            mVideoView.setUrl(if(tikTokBean.v_sd.isNotEmpty()) tikTokBean.v_sd else tikTokBean.v_source)
            mVideoView.start()
            // Example: with 10 notes loaded and 6 read, 4 are unread, which is below 5, so the
            // next batch is requested with mLastId.
            if (getUnReadSize() < 5 && mLastId.isNotEmpty()) {
                mPresenter.getVideoList(mId, mLastId)
            }
        }
    }

    private fun getData() = mTikTokAdapter.dataList

    override fun onPause() {
        super.onPause()
        mVideoView.pause()
    }

    override fun onResume() {
        super.onResume()
        mVideoView.resume()
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
        // The player is released after unregistering and after the base teardown.
        mVideoView.release()
    }

    override fun injectComponent() {
        DaggerVideoInfoComponent.builder().activityComponent(mActivityComponent)
            .videoInfoModule(VideoInfoModule())
            .build()
            .inject(this)
        // Sets the presenter's view after injection so its callbacks reach this activity.
        mPresenter.mView = this
    }

    override fun onGetVideosResp(result: List<NotesResp>?, lastId: String?) {

        // The id is stored before the null check, so a null result still updates or clears paging.
        mLastId = lastId ?: ""
        if (result == null) return
        val count = getData().size
        getData().addAll(result)
        // Example: with 3 notes already present and 5 appended, items are inserted starting at 3
        // with a count of 5.
        mTikTokAdapter.notifyItemRangeInserted(count, getData().size - count)
    }

    override fun onNextData(result: List<NotesResp>?, lastId: String?) {
        mLastId = lastId ?: ""
        if (result == null) return
        val count = getData().size
        getData().addAll(result)
        mTikTokAdapter.notifyItemRangeInserted(count, getData().size - count)
    }

    override fun addComment(model: NotesResp) {
        toast("发表成功")
    }

    override fun onFollow(status: Int) {
        mTikTokController.setFollowStatus(status)
    }

    override fun onAgree(status: Int) {
        mTikTokController.onAgree(status)
    }

    override fun onCollect(status: Int) {
        mTikTokController.onCollect(status)
    }


    override fun onRefresh(showLoadView: Boolean) {
        // Paging restarts from "0", but the existing list is not cleared, so new results are
        // appended to it.
        mLastId = "0"
        mPresenter.getVideoInfo(mId)
        setListener()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: DelArticleEvent) {
        finish()
    }


    override fun onBackPressed() {
        // If VideoViewManager consumes the back press, the activity stays open.
        if (!VideoViewManager.instance().onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun getScheme(): String {
        return "lvye://videoNote/$mId"
    }

    override fun forbidWrap() = true

    override fun getMultiStateView(): MultiStateView? = null

    override fun showEmptyView() = false
}
