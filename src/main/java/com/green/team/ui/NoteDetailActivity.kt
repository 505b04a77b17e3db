/*
 * Shows one note's detail page. The note content, its comments and the extra items all sit in one
 * two-column staggered list fed by NoteViewPagerAdapter, with an author header, a follow button
 * and a bottom bar for like, collect, share and comment. onCreate reads the note id, type and an
 * optional comment id from the intent, then onRefresh asks the presenter for the detail.
 * onGetNoteDetailResp fills the list, scrolls once to the requested comment and asks for the next
 * page using mLastId. Presenter callbacks edit the adapter's dataList in place, find positions by
 * scanning for viewType numbers and then redraw the whole list.
 */
package com.green.team.ui

import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aliyun.demo.R as AliyunR
import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.green.baselibrary.common.SpaceItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.ShareInfo
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.event.NoteEvent
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.list.adapter.BaseListAdapter
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.BitmapProviderFactory
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.sharesdk.ShareDialog
import com.green.team.R
import com.green.team.data.protocol.PhotoModel
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.injection.module.NoteDetailPresenterModule
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.NoteDetailPresenter
import com.green.team.presenter.view.NoteDetailView
import com.green.team.ui.adapter.NoteViewPagerAdapter
import com.green.team.ui.view.BarCommentDetailBottom
import com.green.usercenter.event.UserCenterEvent
import com.green.videosdk.ui.MainVideoActivity
import com.kennyc.view.MultiStateView
import com.previewlibrary.GPreviewBuilder
import kotlinx.android.synthetic.main.activity_note_detail.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class NoteDetailActivity : BaseMvpActivity<NoteDetailPresenter>(), NoteDetailView {

    private lateinit var mLayoutManager: StaggeredGridLayoutManager
    private lateinit var mAdapter: NoteViewPagerAdapter
    /**
     * Created again each time an input dialog opens, for a new comment or for a reply, so it holds
     * only the most recently opened dialog.
     */
    private lateinit var mDialog: InputTextMsgDialog
    /**
     * Empty when the intent has no id; sent with every presenter request on this page.
     */
    private lateinit var mId: String
    /**
     * Defaults to 0 and is copied into the share info when the detail arrives.
     */
    private var mType: Int = 0
    /**
     * Comment to scroll to after the first load; it is cleared once used, so later loads don't
     * jump again.
     */
    private var mLocationCommentId: String? = null
    /**
     * Paging cursor for load-more. It starts at "0", is replaced on each onRecommendNotes and
     * becomes empty when no further id is returned.
     */
    private var mLastId: String = "0"
    /**
     * Stays null until a detail with a model arrives; until then share() does nothing.
     */
    private var mShareInfo: ShareInfo? = null
    /**
     * Author of the note; its if_fans value drives the follow button and onFollow updates it in
     * place.
     */
    private var mUserInfo: UserInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.zaldanix.com.lvye.R.layout.activity_note_detail)

        // Registered before any load so that events arriving while the page is open reach the
        // subscribers below; onDestroy unregisters it.
        EventBus.getDefault().register(this)

        mId = intent.getStringExtra("key_id") ?: ""
        mType = intent.getIntExtra("key_type", 0)
        mLocationCommentId = intent.getStringExtra("comment_id")

        initView()
        initListener()

        // Runs only after initView and initListener, because the response callbacks use mAdapter
        // and the bars set up there.
        onRefresh()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onRefresh() {
        multiStateView?.let {
            ViewUtils.showLoading(it)
        }
        // The first request sends the note id with id "0".
        mPresenter.loadNoteDetail(mId, mapOf("note_id" to mId, "id" to "0"))
    }

    override fun onGetNoteDetailResp(responseData: MutableList<NotesResp>?, model: NotesResp?) {
        // A null or empty list shows the empty state and skips the header, the bottom bar and
        // comment loading.
        if (responseData.isNullOrEmpty()) {
            multiStateView?.viewState = MultiStateView.ViewState.EMPTY
            return
        }

        multiStateView?.viewState = MultiStateView.ViewState.CONTENT

        // Header data comes from model, not from the list. A null model leaves the share info and
        // author unset, so share() stays a no-op.
        model?.let {
            mShareInfo = it.share
            mShareInfo?.type = mType
            mShareInfo?.uid = it.user_info?.uid
            mShareInfo?.noteId = it.note_id

            mUserInfo = it.user_info

            (mBottomBar as BarCommentDetailBottom).setData(model)
            // if_fans is parsed to an int. For example, "2" hides the follow button and "0" shows
            // it.
            dealFollowStatus(StringUtils.toInt(mUserInfo?.if_fans))
            model.user_info?.profile_pic?.let {
                ViewUtils.loadNetworkImage(mAuthorIcon, it, AliyunR.drawable.icon_default_head)
            }
        }

        mAdapter.setData(responseData)
        // The list must be set before it can be searched for the comment to scroll to.
        locationCommentById()
        // Uses the current cursor, which is "0" on the first detail load.
        mPresenter.loadComments(mId, mLastId)
    }

    /**
     * Status 1 or 2 counts as already following and hides the button; any other value shows it
     * with the follow label.
     */
    private fun dealFollowStatus(status: Int) {
        if (status == 1 || status == 2) {
            ViewUtils.setViewVisibleOrGone(mFollowView, false)
        } else {
            ViewUtils.setViewVisibleOrGone(mFollowView, true)
            mFollowView.setText(resources.getText(AliyunR.string.lib_follow))
        }
    }

    private fun initView() {
        mAdapter = NoteViewPagerAdapter(this)
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.a(0)
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mAdapter
        val space = resources.getDimension(AliyunR.dimen.spacing)
        mRecyclerView.addItemDecoration(SpaceItemDecoration(space.toInt()))

        // Pull-to-refresh is off; this layout only serves load-more.
        mRefreshLayout.setEnableRefresh(false)

        mSuperLikeLayout.setProvider(BitmapProviderFactory.getProvider(this))
    }

    private fun initListener() {
        mToolBar.setNavigationOnClickListener { finish() }

        // Each load-more sends mLastId, which onRecommendNotes keeps up to date.
        mRefreshLayout.setOnLoadMoreListener { mPresenter.loadComments(mId, mLastId) }

        mActionBtn.setOnClickListener { share() }

        // The uid check guards the !! below, so the page opens only once the author is known.
        mAuthorIcon.setOnClickListener {
            if (StringUtils.isEmpty(mUserInfo?.uid)) {
                return@setOnClickListener
            }
            startActivity<UserCenterActivity>("id" to mUserInfo!!.uid)
        }

        mFollowView.setOnClickListener {
            // Does nothing until author info has arrived; the current if_fans value is sent as an
            // int.
            mUserInfo?.uid ?: return@setOnClickListener
            mPresenter.followUser(mUserInfo?.uid!!, StringUtils.toInt(mUserInfo?.if_fans))
        }

        (mBottomBar as BarCommentDetailBottom).setOnBottomClickListener(object : BarCommentDetailBottom.OnBottomClickListener {
            override fun onSendMessage(msg: String) {
                mPresenter.sendComment(mapOf("note_id" to mId, "content" to msg))
            }

            override fun onAgreeClick(v: View, id: String, isAgree: Int) {
                // The animation plays only while the note is not yet liked (0), but the request is
                // sent in either case with the current state.
                if (isAgree == 0) {
                    showAgreeAnim(v)
                }
                mPresenter.agreeNote(id, isAgree)
            }

            override fun onCollectClick(id: String, isCollect: Int) {
                mPresenter.collectNote(id, isCollect)
            }

            override fun onShareClick() {
                share()
            }
        })

        mAdapter.setCommentActionListener(NoteItemActionListener())

        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                // only recommended note items (view type 5) open another page
                when (item.viewType) {
                    5 -> {
                        // Types 1, 3 and 4 open another detail page, and 2 opens the video page;
                        // other types or a null note_id do nothing.
                        when (StringUtils.toInt(item.type)) {
                            1, 3, 4 -> if (item.note_id != null) {
                                startActivity<NoteDetailActivity>("key_id" to item.note_id!!)
                            }
                            2 -> if (item.note_id != null) {
                                startActivity<MainVideoActivity>("key_id" to item.note_id!!)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Counts positions until it finds a type-4 item whose id matches; if that is the sixth item,
     * pos is 5. When nothing matches there is no scroll, but the id is still cleared.
     */
    private fun locationCommentById() {
        mLocationCommentId?.let {
            var pos = 0
            for (resp in mAdapter.dataList) {
                // view type 4 is a comment item
                if (resp.viewType == 4 && resp.id == mLocationCommentId) {
                    mRecyclerView.scrollToPosition(pos)
                    break
                }

                pos++
            }

            mLocationCommentId = null
        }
    }

    private fun share() {
        if (mShareInfo == null) {
            return
        }
        ShareDialog.newInstance(mShareInfo!!)
                .setDimAmount(0.3f)
                .setGravity(Gravity.BOTTOM)
                .show(supportFragmentManager)
    }

    /**
     * Finds the centre of v. x stays in screen coordinates, while y is made relative to the
     * animation layout's top. For example, a 100x60 view at screen (40, 900) with the layout at
     * screen y 100 launches at (90, 830).
     */
    fun showAgreeAnim(v: View) {
        val viewLocation = IntArray(2)
        val layoutLocation = IntArray(2)
        v.getLocationOnScreen(viewLocation)
        mSuperLikeLayout.getLocationOnScreen(layoutLocation)
        val x = viewLocation[0] + v.width / 2
        val y = viewLocation[1] - layoutLocation[1] + v.height / 2
        mSuperLikeLayout.launch(x, y)
    }

    override fun agree(status: Int) {
        (mBottomBar as BarCommentDetailBottom).updateAgree(status)
    }

    /**
     * position indexes dataList. A subPosition of 0 or more targets a reply in that comment's
     * subcomments, and a negative one targets the comment itself. Status 1 adds a like, any other
     * value removes one, and a null count stays null.
     */
    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        val pModel = mAdapter.dataList[position]
        if (subPosition >= 0) {
            val subModel = pModel.subcomments[subPosition]
            subModel.like_status = status.toString()
            subModel.like_cnt = if (status == 1) subModel.like_cnt?.plus(1) else subModel.like_cnt?.minus(1)
        } else {
            pModel.like_status = status.toString()
            pModel.like_cnt = if (status == 1) pModel.like_cnt?.plus(1) else pModel.like_cnt?.minus(1)
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun collect(status: Int) {
        (mBottomBar as BarCommentDetailBottom).updateCollect(status)
    }

    /**
     * Stores the status on the author so the next follow click sends it; 1 or 2 also shows the
     * success toast.
     */
    override fun onFollow(status: Int) {
        mUserInfo?.if_fans = status.toString()
        if (status == 1 || status == 2) {
            toast(getText(AliyunR.string.follow_success))
        }
        dealFollowStatus(status)
    }

    override fun onRecommendNotes(data: MutableList<NotesResp>?, lastId: String?) {
        // A null or empty lastId tells the refresh layout there is nothing more to load; new items
        // are appended at the end of the list.
        if (lastId.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
        }

        // Null becomes an empty string, which the next load-more request then sends.
        mLastId = lastId ?: ""
        if (data != null) {
            mAdapter.dataList.addAll(data)
            mAdapter.notifyDataSetChanged()
        }
    }

    override fun addMoreCommentList(list: MutableList<NotesResp>?, lastId: String?) {
        // view type 6 is the "load more comments" item; new comments go in front of it
        var loadMorePosition = 0
        for (resp in mAdapter.dataList) {
            // With a null or empty list nothing is inserted. If the load-more item is at index 8,
            // n new comments take indices 8 to 8+n-1 and push it after them.
            if (resp.viewType != 6 || list.isNullOrEmpty()) {
                loadMorePosition++
                continue
            }

            mAdapter.dataList.addAll(loadMorePosition, list)
            // The loop ends right after the insert, since dataList has just changed under its
            // iterator.
            break
        }

        // the load-more item keeps the id to continue from, or is removed when there is none
        var loadPosition = 0
        for (resp in mAdapter.dataList) {
            if (resp.viewType == 6) {
                if (lastId.isNullOrEmpty()) {
                    // Removal is also followed by a break, for the same reason.
                    mAdapter.dataList.removeAt(loadPosition)
                    break
                }

                resp.comment_uid = lastId
            }

            loadPosition++
        }

        mAdapter.notifyDataSetChanged()
    }

    override fun addMoreSubCommentList(index: Int, list: MutableList<NotesResp>?, lastId: String?, count: Int) {
        // An empty page is ignored and keeps the old cursor. Otherwise the cursor is replaced, but
        // comment_cnt changes only when lastId is non-empty.
        if (list.isNullOrEmpty()) {
            return
        }

        val parent = mAdapter.dataList[index]
        parent.subcomments.addAll(list)
        parent.subcomments_last_id = lastId
        if (!lastId.isNullOrEmpty()) {
            parent.comment_cnt = count
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun addComment(model: NotesResp) {
        // For example, with types [1, 3, 5, 4, 4] the new comment goes in at index 3.
        var addPosition = -1

        // insert before the first comment item (view type 4)
        var position = 0
        for (resp in mAdapter.dataList) {
            if (resp.viewType == 4) {
                addPosition = position
                break
            }

            position++
        }

        // without comments, insert right after the item of view type 3
        if (addPosition < 0) {
            var index = 0
            for (resp in mAdapter.dataList) {
                if (resp.viewType == 3) {
                    addPosition = index + 1
                    break
                }

                index++
            }
        }

        if (addPosition >= 0) {
            mAdapter.dataList.add(addPosition, model)
            mAdapter.notifyDataSetChanged()
        }

        mRecyclerView.scrollToPosition(addPosition)
    }

    /**
     * index is the parent comment's position; the reply is appended after its existing
     * subcomments.
     */
    override fun addReplyComment(model: NotesResp, index: Int) {
        mAdapter.dataList[index].subcomments.add(model)
        mAdapter.notifyDataSetChanged()
    }

    override fun getMultiStateView(): MultiStateView? {
        // Looked up by id on each call rather than through the synthetic view property.
        return findViewById(R.id.mMultiStateView)
    }

    override fun showEmptyView(): Boolean {
        // The empty view applies only while dataList has no items.
        return mAdapter.dataList.isEmpty()
    }

    override fun injectComponent() {
        DaggerUserComponent.builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .noteDetailPresenterModule(NoteDetailPresenterModule())
                .build()
                .inject(this)
        // mPresenter can be used only after it has been injected and this view attached.
        mPresenter.attachView(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: UserCenterEvent) {
        // Any user-center event closes this page.
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: NoteEvent) {
        mAdapter.dataList.forEach {
            if (it.viewType == 1) {
                event.data
            }
        }
    }

    /**
     * Routes actions from list items to the presenter, to the input and action-sheet dialogs, or
     * to the image preview.
     */
    inner class NoteItemActionListener : NoteViewPagerAdapter.OnCommentActionListener {
        override fun onCommentItemClick(model: NotesResp, position: Int) {
        }

        override fun onCommentLongPress(model: NotesResp, position: Int, sub: Boolean, commentId: String) {
            // The sheet title shows the comment text cut to its first 20 characters plus "..."
            // when it is longer; 25 characters become 20 plus the ellipsis.
            val nickname = if (StringUtils.toString(model.content).length > 20) {
                StringUtils.toString(model.content).substring(0, 20) + "..."
            } else {
                model.content
            }

            // the own comment can only be replied to, others can also be reported
            val choices: Array<String>
            val items = arrayOf("回复", "举报")
            choices = if (NumberUtils.isCurrentUser(model.user_info?.uid)) {
                arrayOf(items[0])
            } else {
                items
            }

            // The listener gets the comment, whether it is a reply, its list position and the
            // parent comment id, which a reply to a reply needs.
            val alertView = AlertView("${model.user_info?.nickname}: $nickname",
                    "",
                    "取消",
                    null,
                    choices,
                    this@NoteDetailActivity,
                    AlertView.Style.ActionSheet,
                    CommentActionSheetListener(model, sub, position, commentId))
            alertView.j()
        }

        override fun onShowCommentInput() {
            // A new dialog replaces mDialog, for a top-level comment.
            mDialog = InputTextMsgDialog(this@NoteDetailActivity, AliyunR.style.dialog_center)
            mDialog.setOnTextSendListener(NoteInputSendListener())
            mDialog.show()
        }

        override fun onDeleteComment(commentId: String) {
            mPresenter.deleteComment(mapOf("note_id" to mId, "id" to commentId))
        }

        override fun onImagePreview(model: NotesResp, position: Int, rect: Rect) {
            // Previews a single image starting at index 0, passing the URL with its on-screen
            // bounds.
            GPreviewBuilder.a(this@NoteDetailActivity)
                    .a(listOf(PhotoModel(model.image, rect)))
                    .a(0)
                    .c(true)
                    .a(GPreviewBuilder.IndicatorType.Number)
                    .a()
        }

        /**
         * Pairs each URL with the rect at the same index, so rectList must be at least as long as
         * data; position picks the first image shown.
         */
        override fun onImagesPreview(data: MutableList<String>, position: Int, rectList: MutableList<Rect>) {
            val urls = ArrayList<PhotoModel>()
            var i = 0
            data.forEach {
                urls.add(PhotoModel(it, rectList[i]))
                i++
            }
            GPreviewBuilder.a(this@NoteDetailActivity)
                    .a(urls)
                    .a(position)
                    .c(true)
                    .a(GPreviewBuilder.IndicatorType.Number)
                    .a()
        }

        override fun onLoadMoreSubComments(commentId: String, lastId: String?, position: Int) {
            // Without a lastId the "id" key is left out of the request.
            if (lastId != null) {
                mPresenter.loadSubComments(mapOf("note_id" to mId, "comment_id" to commentId, "id" to lastId), position)
            } else {
                mPresenter.loadSubComments(mapOf("note_id" to mId, "comment_id" to commentId), position)
            }
        }

        override fun onAgreeClick(v: View, model: NotesResp, position: Int, subCommentPosition: Int) {
            // like_status "0" starts the animation; the status is parsed with a default of 0
            // before it is sent.
            if (model.like_status == "0") {
                showAgreeAnim(v)
            }
            mPresenter.agreeComment(model.id, position, StringUtils.toInt(model.like_status, 0), subCommentPosition)
        }

        inner class NoteInputSendListener : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                // A top-level comment carries only the note id and the text.
                mPresenter.sendComment(mapOf("note_id" to mId, "content" to msg))
            }
        }
    }

    /**
     * Row 0 is reply and row 1 is report. A user's own comment shows only the reply row, so report
     * can be chosen only for other people's comments.
     */
    inner class CommentActionSheetListener(private val resp: NotesResp,
                                           private val isSub: Boolean,
                                           private val index: Int,
                                           private val pCommentId: String) : OnItemClickListener {
        override fun onItemClick(o: Any?, position: Int) {
            when (position) {
                0 -> {
                    mDialog = InputTextMsgDialog(this@NoteDetailActivity, AliyunR.style.dialog_center)
                    mDialog.setHint("回复 ${resp.user_info?.nickname}:")
                    mDialog.setOnTextSendListener(ReplyTextSendListener())
                    mDialog.show()
                }

                1 -> {
                    // Opens the report page with the comment id and report type "2".
                    startActivity<ReportActivity>("key_id" to resp.id, "key_type" to "2")
                }
            }
        }

        inner class ReplyTextSendListener : InputTextMsgDialog.OnTextSendListener {
            /**
             * A reply to a top-level comment sends its id as comment_id. A reply to a reply sends
             * that reply's id as pid and the parent's id as comment_id. Both pass index and true.
             */
            override fun onTextSend(msg: String) {
                if (!isSub) {
                    mPresenter.sendComment(mapOf("note_id" to mId, "comment_id" to resp.id, "content" to msg), index, true)
                } else {
                    mPresenter.sendComment(mapOf("note_id" to mId, "pid" to resp.id, "comment_id" to pCommentId, "content" to msg), index, true)
                }
            }
        }
    }
}
