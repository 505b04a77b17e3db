/*
 * Shows a bottom-sheet list of comments for one note: pages come from a CommentPresenter and are
 * drawn by a CommentAdapter in a RecyclerView. onCreate reads the note id, then onActivityCreated
 * builds the list, wires the listeners and asks for the first page. Each later page is requested
 * on load-more with the last id the presenter returned. Likes, deletes, replies from the
 * long-press menu and new comments go to the presenter, which calls back through the CommentView
 * methods here to change the adapter's list in place and refresh it. The nested listener classes
 * hold a chain of references back to the dialog to reach its presenter and note id.
 */
package com.green.videosdk.ui.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.common.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.dialog.BottomAlertDialog
import com.green.baselibrary.ui.fragment.BaseDialogMvpFragment
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.BitmapProviderUtils
import com.green.baselibrary.utils.getScreenHeight
import com.green.baselibrary.utils.toIntOrDefault
import com.green.videosdk.R
import com.green.videosdk.injection.component.DaggerCommentComponent
import com.green.videosdk.injection.module.CommentModule
import com.green.videosdk.presenter.CommentPresenter
import com.green.videosdk.presenter.view.CommentView
import com.green.videosdk.ui.adapter.CommentAdapter
import com.kennyc.view.MultiStateView
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewHolder

import kotlinx.android.synthetic.main.my_bottom_sheet_dialog.*

import org.jetbrains.anko.toast

class Bottom1Dialog : BaseDialogMvpFragment<CommentPresenter>(), CommentView {

    companion object {
        /**
         * The id is stored under "key_id", which onCreate reads back; if it is missing, the note
         * id falls back to "0".
         */
        fun newInstance(id: String): Bottom1Dialog {
            val dialog = Bottom1Dialog()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            dialog.arguments = bundle
            return dialog
        }
    }

    /**
     * Running total summed from the cNum of every page received, shown in the title.
     */
    private var mCommentCount = 0
    private var mNoteId = "0"
    /**
     * Paging cursor: "0" for the first request, then replaced by each page's lastId; an empty
     * value means there are no more pages.
     */
    private var mLastId = "0"

    override fun intLayoutId(): Int {
        return R.layout.my_bottom_sheet_dialog
    }

    override fun injectComponent() {
        // The presenter must be injected and attached before any load; attachView is what lets it
        // call the CommentView methods below.
        DaggerCommentComponent.builder().activityComponent(mActivityComponent).commentModule(CommentModule()).build().inject(this)
        mPresenter.attachView(this)
    }

    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        val layout = holder?.getView<RelativeLayout>(R.id.mLayout)
        layout?.let {
            val params = it.layoutParams
            // Two thirds of the screen height with integer division, e.g. 2 * 1920 / 3 = 1280;
            // context!! throws if the fragment is detached.
            params?.height = 2 * context!!.getScreenHeight() / 3
        }
        holder?.setOnClickListener(R.id.container, View.OnClickListener {
            dismiss()
        })
    }

    private lateinit var mAdapter: CommentAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    private fun initView() {
        mSuperLikeLayout.setProvider(BitmapProviderUtils.getProvider(context))
        mAdapter = CommentAdapter(context!!)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter
        // Only load-more is enabled; it reuses mLastId, so each request continues after the
        // previous page.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener { _ ->
            loadData()
        }
    }

    private fun loadData() {
        // The first call sends note_id and id "0", because mLastId starts at "0".
        mPresenter.getCommentList(mapOf("note_id" to mNoteId, "id" to mLastId))
    }

    private class CommentActionListener(val dialog: Bottom1Dialog) : CommentAdapter.CommentItemListener {
        override fun onLikeClicked(v: View, model: NotesResp, position: Int, subPosition: Int) {
            // The animation plays only when the current status is "0"; the status string is parsed
            // to an int, with 0 as the default if it does not parse.
            if (model.like_status.equals("0"))
                dialog.showAgreeAnim(v)
            dialog.mPresenter.likeComment(model.id, position, model.like_status.toIntOrDefault(0), subPosition)//若点赞就调取消赞，若取消赞就调点赞
        }

        override fun onDeleteComment(commentId: String, id: String?, position: Int) {
            // The two requests differ only in the extra "id" key, which is sent when a sub-comment
            // id is given.
            if (id != null)
                dialog.mPresenter.deleteComment(mapOf("note_id" to dialog.mNoteId
                        , "comment_id" to commentId, "id" to id), position)//删除子级评论
            else
                dialog.mPresenter.deleteComment(mapOf("note_id" to dialog.mNoteId
                        , "comment_id" to commentId), position)//删除评论
        }

        override fun onCommentLongClicked(model: NotesResp, position: Int, isSubReply: Boolean, commentId: String) {
            // The menu title is "nickname:content"; if user_info is null, the string template
            // prints "null" for the name.
            val menuDialog = BottomAlertDialog
                    .newInstance("${model.user_info?.nickname}:${model.content}")
                    .setDimAmount(0.3f)
                    .setGravity(Gravity.BOTTOM)
                    .show(dialog.fragmentManager) as BottomAlertDialog
            // The listener captures this model, position and comment id, so the menu item acts on
            // the comment that was long-pressed.
            menuDialog.setOnItemClickListener(ReplyMenuListener(this, menuDialog, model, isSubReply, commentId, position))
        }

        private class ReplyMenuListener(val commentListener: CommentActionListener, val menuDialog: BaseNiceDialog, val resp: NotesResp, val isSubReply: Boolean, val commentId: String, val position: Int) : BottomAlertDialog.OnItemClickListener {
            override fun onMenuItemClicked(msg: Any, index: Int) {
                // Item 0 opens the reply input, item 1 navigates to the "/appCenter/feedback"
                // route, and any other index does nothing.
                when (index) {
                    0 -> {//评论
                        menuDialog.dismiss()
                        // The input dialog is kept in the fragment's lateinit mDialog field, which
                        // is set only on this path.
                        commentListener.dialog.mDialog = InputTextMsgDialog(commentListener.dialog.context!!, R.style.dialog_center)
                        commentListener.dialog.mDialog.setHint("回复 ${resp.user_info?.nickname}:")
                        commentListener.dialog.mDialog.setOnTextSendListener(ReplySendListener(this, position))
                        commentListener.dialog.mDialog.show()
                    }
                    1 -> {
                        ARouter.getInstance().build("/appCenter/feedback").navigation()
                    }
                }
            }

            private class ReplySendListener(val menuListener: ReplyMenuListener, val index: Int) : InputTextMsgDialog.OnTextSendListener {
                override fun onReplySent(msg: String) {
                    // For a sub-reply, pid is the replied item's id and comment_id is the parent
                    // comment's id; otherwise comment_id is the replied comment's own id. Both
                    // pass the captured list position along.
                    if (menuListener.isSubReply) {
                        menuListener.commentListener.dialog.mPresenter.addComment(
                                mapOf("note_id" to menuListener.commentListener.dialog.mNoteId
                                        , "pid" to menuListener.resp.id, "comment_id" to menuListener.commentId, "content" to msg)
                                , index, true)//评论其他人子级评论
                    } else {
                        menuListener.commentListener.dialog.mPresenter.addComment(
                                mapOf("note_id" to menuListener.commentListener.dialog.mNoteId
                                        , "comment_id" to menuListener.resp.id, "content" to msg)
                                , index, true)//评论其他人评论
                    }

                }
            }

        }

    }

    private fun setListener() {
        mCloseView.setOnClickListener {dismiss() }
        // mAdapter must already exist here, which is why onActivityCreated calls initView before
        // this.
        mAdapter.setCommentItemListener(CommentActionListener(this))
        mEditView.setOnClickListener {
            showDialog()
        }
    }

    // Launches the like animation at the center of the clicked view, relative to the like layout
    fun showAgreeAnim(v: View) {
        val location = IntArray(2)
        val layoutLocation = IntArray(2)
        v.getLocationOnScreen(location)
        mSuperLikeLayout.getLocationOnScreen(layoutLocation)
        val centerX = location[0] + v.width / 2
        // x stays in screen coordinates, but y is made relative to the like layout's top: a view
        // at screen y 900 with height 40, under a layout whose top is at 600, gives 900 - 600 + 20
        // = 320.
        val centerY = location[1] - layoutLocation[1] + v.height / 2
        mSuperLikeLayout.launch(centerX, centerY)
    }

    private fun showDialog() {
        val dialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onReplySent(msg: String) {
                // A new top-level comment sends only note_id and content, with no position.
                mPresenter.addComment(mapOf("note_id" to mNoteId, "content" to msg))
            }

        })
        dialog.show()
    }

    override fun addComment(model: NotesResp) {
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        // The new comment is inserted first, and the list scrolls to it with a 50 px offset from
        // the top.
        mAdapter.dataList.add(0, model)
        mAdapter.notifyDataSetChanged()
        mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
    }

    override fun addMoreCommentList(list: MutableList<NotesResp>?, lastId: String?, cNum: Int) {
        // A null lastId becomes empty, and an empty cursor marks the end of the list.
        mLastId = lastId ?: ""
        mCommentCount += cNum
        mTitleView.text = String.format("%d条评论", mCommentCount)
        if (mLastId.isEmpty())
            // The no-more-data state is set before finishLoadMore runs on every page.
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        mRefreshLayout.finishLoadMore()
        // A non-empty page is appended. An empty page while the view is still LOADING means the
        // first load returned nothing, so the empty state is shown. An empty page at any other
        // time shows a failure toast.
        if (list != null && list.isNotEmpty()) {
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
            mAdapter.dataList.addAll(list)
            mAdapter.notifyDataSetChanged()
        } else if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
            mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
        } else {
            activity?.toast("数据加载失败")
        }
    }

    override fun addMoreSubCommentList(index: Int, list: MutableList<NotesResp>?, lastId: String?, count: Int) {
        // index must be a valid position in the list; list!! throws if the presenter passes null.
        val model = mAdapter.dataList[index]
        model.subcomments.addAll(list!!)
        model.subcomments_last_id = lastId
        // comment_cnt is only overwritten while more sub-comments remain, that is, when lastId is
        // non-empty.
        if (lastId != null && lastId.isNotEmpty())
            model.comment_cnt = count
        mAdapter.notifyDataSetChanged()
    }

    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        val model = mAdapter.dataList[position]
        // A negative subPosition selects the top-level comment; otherwise it indexes that
        // comment's subcomments.
        if (subPosition >= 0) {
            val subModel = model.subcomments[subPosition]
            subModel.like_status = status.toString()
            // Status 1 adds one and any other status subtracts one, e.g. 5 becomes 6 on like; a
            // null count stays null.
            subModel.like_cnt = if (status == 1) {
                subModel.like_cnt?.plus(1)
            } else {
                subModel.like_cnt?.minus(1)
            }
        } else {
            model.like_status = status.toString()
            model.like_cnt = if (status == 1) {
                model.like_cnt?.plus(1)
            } else {
                model.like_cnt?.minus(1)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun addReplyComment(model: NotesResp, index: Int) {
        // The reply is appended to the end of the sub-comment list, and only that row is redrawn.
        mAdapter.dataList[index].subcomments.add(model)
        mAdapter.notifyItemChanged(index)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run before setListener, because both use the lateinit adapter. The
        // empty-state check in addMoreCommentList relies on the view being in LOADING when the
        // first page arrives.
        initView()
        setListener()
        ViewUtils.startLoading(mMultiStateView)
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before onActivityCreated, so the first loadData already sees the real note id.
        mNoteId = arguments?.getString("key_id") ?: "0"
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
    }

    /**
     * Assigned only from the reply menu; reading it before a reply has been started throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mDialog: InputTextMsgDialog
}
