/*
 * Shows a paged list of comments for a note and lets the user post top-level comments, reply to
 * comments and toggle likes. Requests are built as string maps and handed to the injected
 * presenter. Results come back through the CommentView overrides, which change the adapter's list
 * in place and redraw it. Paging uses mLastId as a cursor: onRefresh resets it to "0", and each
 * load-more sends the cursor stored by the previous page result. onActivityCreated must run
 * initView before setListener and onRefresh, since both use the adapter and layout manager it
 * creates.
 */
package com.green.videosdk.ui.ui.videocomment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.common.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.StringUtils
import com.green.videosdk.R
import com.green.videosdk.injection.component.CommentComponent
import com.green.videosdk.injection.module.CommentModule
import com.green.videosdk.presenter.CommentPresenter
import com.green.videosdk.presenter.view.CommentView
import com.green.videosdk.ui.adapter.CommentAdapter
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.video_comment_fragment.*
import org.jetbrains.anko.toast

class VideoCommentFragment : BaseMvpFragment<CommentPresenter>(), CommentView {

    companion object {

        fun newInstance() = VideoCommentFragment()
    }

    private lateinit var viewModel: CommentViewModel
    private lateinit var mDialog: InputTextMsgDialog
    private lateinit var mAdapter: CommentAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    /**
     * Paging cursor. "0" asks for the first page, and it is replaced by the lastId of each page
     * result.
     */
    private var mLastId: String = "0"
    private var mNoteId: String = "0"
    /**
     * Running sum of the cNum values from page results. onRefresh does not reset it.
     */
    private var mCommentCount: Int = 0

    private fun initView() {

        mAdapter = CommentAdapter(context!!)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter

        // Pull-to-refresh is disabled, so reloading from the start only goes through onRefresh.
        mRefreshLayout.setEnableRefresh(false)

        // Each load-more asks for the page after mLastId, the cursor stored by the previous
        // addMoreCommentList.
        mRefreshLayout.setOnLoadMoreListener {
            mPresenter.getCommentList(mapOf(
                "note_id" to mNoteId,
                "id" to mLastId)
            )
        }
    }

    private fun setListener() {

        mAdapter.setCommentItemListener(object : CommentAdapter.CommentItemListener {
            // like_status is parsed with 0 as the fallback, so a missing or non-numeric value is
            // sent as 0. subPosition is passed through so the result can be applied to a nested
            // reply.
            override fun onAgreeClick(v: View, model: NotesResp, position: Int, subPosition: Int) {

                //赞相关逻辑处理
                mPresenter.agreeComment(model.id, position, StringUtils.parseInt(model.like_status, 0), subPosition)
            }

            override fun onReplyClick(
                model: NotesResp,
                index: Int,
                isReply: Boolean,
                commentId: String
            ) {//回复评论

                // A new dialog is created for each reply tap and stored in mDialog, replacing the
                // previous one.
                mDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
                mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        //提交评论
                        if (isReply) {//回复评论
                            mPresenter.sendComment(mapOf(
                                "note_id" to mNoteId,
                                "pid" to model.id,
                                "comment_id" to commentId,
                                "content" to msg),
                                index,
                                true
                            )
                        } else {
                            mPresenter.sendComment(mapOf(
                                "note_id" to mNoteId,
                                "comment_id" to model.id,
                                "content" to msg),
                                index,
                                true
                            )
                        }
                    }
                })
                mDialog.show()
            }

            override fun onItemClick(commentId: String, nickname: String?, pid: Int) {
            }
        })

        mEditView.setOnClickListener {
            showDialog()
        }
    }

    /**
     * 显示Dialog
     */
    private fun showDialog() {

        // Unlike replies, a top-level comment sends only note_id and content, with no row index.
        val dialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                //提交评论
                mPresenter.sendComment(mapOf(
                    "note_id" to mNoteId,
                    "content" to msg)
                )
            }
        })
        dialog.show()
    }

    override fun showEmptyView(): Boolean {
        return mAdapter.dataList.isEmpty()
    }

    /**
     * A new top-level comment goes to the head of the list, and the list scrolls to it with a
     * 50-pixel offset from the top.
     */
    override fun addComment(model: NotesResp) {
        mAdapter.dataList.add(0, model)
        mAdapter.notifyDataSetChanged()
        mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
    }

    override fun addMoreCommentList(list: List<NotesResp>?, lastId: String?, cNum: Int) {
        // A null lastId becomes an empty string, which marks the end. For example, a null lastId
        // gives an mLastId of length 0, so load-more is closed with no more data.
        mLastId = lastId?:""
        mCommentCount += cNum
        if(mLastId.length == 0) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }
        mRefreshLayout.finishLoadMore()

        // An empty page during the initial loading state shows the empty view. An empty page at
        // any other time shows a toast and leaves the list unchanged.
        if(list.isNullOrEmpty()) {
            if(mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                activity?.toast("数据加载失败")
            }
            return
        }

        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        mAdapter.dataList.addAll(list)
        mAdapter.notifyDataSetChanged()
    }

    override fun addReplyComment(model: NotesResp, index: Int) {

        (mAdapter.dataList[index] as NotesResp).subcomments.add(model)
        mAdapter.notifyItemChanged(index)
    }

    override fun addMoreSubCommentList(
        index: Int,
        list: List<NotesResp>?,
        lastId: String?,
        count: Int
    ) {
    }

    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        (mAdapter.dataList[position] as NotesResp).run {
            var subModel: NotesResp? = null
            // A negative subPosition means the like applies to the top-level comment itself.
            // Otherwise the nested reply at that index is updated.
            if (subPosition >= 0) {
                subModel = subcomments[subPosition] as NotesResp
            }

            val isAgree = status == 1
            val model = subModel?:this
            model.like_status = "$status"
            // A status of 1 counts as a like, so a like_cnt of 5 becomes 6. Any other status
            // decrements it, so 5 becomes 4. A null like_cnt stays null.
            model.like_cnt = if(isAgree) model.like_cnt?.plus(1)  else model.like_cnt?.minus(1)

            mAdapter.notifyDataSetChanged()
        }
    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    /**
     * The component must inject mPresenter before attachView is called on it.
     */
    override fun injectComponent() {
        CommentComponent.builder()
            .activityComponent(mActivityComponent)
            .module(CommentModule())
            .build()
            .inject(this)
        mPresenter.attachView(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.video_comment_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CommentViewModel::class.java)

        initView()
        setListener()
        onRefresh()
    }

    /**
     * Resets the cursor to "0" so the request fetches the first page. It also shows the loading
     * state, which addMoreCommentList checks to choose the empty view over a toast.
     */
    override fun onRefresh() {
        mLastId = "0"
        ViewUtils.showLoading(mMultiStateView)
        mPresenter.getCommentList(mapOf("note_id" to mNoteId, "id" to mLastId))
    }
}
