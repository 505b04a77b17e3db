/*
 * Shows the comments of one note in a bottom-sheet dialog. The user can post a comment, reply to a
 * comment or sub-comment, like, delete their own comment, report another user's comment, and page
 * through more comments and sub-comments. The note id comes from the fragment arguments in
 * onCreate. onActivityCreated then builds the list, wires the listeners, shows the loading state
 * and asks the presenter for the first page. The presenter gets this fragment as its view, and the
 * CommentView callbacks below change the adapter's dataList in place and refresh the whole list.
 */
package com.zaldanix.comment.ui

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.doLaunch
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.dialog.BottomAlertDialog
import com.green.baselibrary.ui.fragment.BaseDialogMvpFragment
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.BitmapProviderFactory
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.screenH
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.hb.dialog.myDialog.MyAlertDialog
import com.kennyc.view.MultiStateView
import com.zaldanix.comment.CommentService
import com.zaldanix.comment.R
import com.zaldanix.comment.injection.component.DaggerCommentComponent2
import com.zaldanix.comment.injection.module.CommentModule
import com.zaldanix.comment.presenter.CommentPresenter
import com.zaldanix.comment.presenter.view.CommentView
import com.zaldanix.comment.ui.adapter.CommentAdapter
import com.shehuan.nicedialog.BaseNiceDialog
import com.shehuan.nicedialog.ViewHolder
import kotlinx.android.synthetic.main.my_bottom_sheet_dialog.*

class BottomComment2Dialog : BaseDialogMvpFragment<CommentPresenter>(), CommentView {

    companion object {
        /**
         * The id is stored under "key_id", which onCreate reads back; if the arguments or the key
         * are missing, mNoteId falls back to "0".
         */
        fun newInstance(id: String): BottomComment2Dialog {
            val ft = BottomComment2Dialog()
            val b = Bundle()
            b.putString("key_id", id)
            ft.arguments = b
            return ft
        }
    }

    // Running total built from each page's cNum in addMoreCommentList and shown in the title; it
    // is only ever increased there.
    private var mCommentCount = 0
    // Paging cursor for top-level comments: "0" asks for the first page, and each page's lastId
    // replaces it; a null lastId becomes "" and ends load-more.
    private var mLastId = "0"
    // Sent as note_id with every list, reply and comment request made here.
    internal var mNoteId = "0"

    private lateinit var mAdapter: CommentAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    // Holds the most recent reply input dialog; it is created again for each reply, so only the
    // last one is referenced.
    internal lateinit var mDialog: InputTextMsgDialog

    // Handles only delete events from UserCenter; it is added in onCreate and removed in
    // onDestroy, so removals stop once the fragment is destroyed.
    private val onUserActionListener: OnUserActionListener = object : OnUserActionListener() {
        override fun onDeleteComment(commentId: String, source: String) {
            mAdapter.removeComment(commentId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mNoteId = arguments?.getString("key_id") ?: "0"

        // Only the style is set here; the height is set in convertView.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TransBottomSheetDialogStyle)
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    // initView must run before setListener because setListener uses the lateinit mAdapter; the
    // view is put into LOADING before loadData so that an empty first page can switch it to EMPTY.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()

        setListener()

        mMultiStateView.startLoading()

        loadData()
    }

    private fun setListener() {
        mCloseView.setOnClickListener {
            dismiss()
        }

        mAdapter.setOnItemChildClickListener(object : CommentAdapter.OnItemClickListener {
            override fun onAgree(v: View, model: NotesResp, position: Int, subPosition: Int) {
                // The animation plays only when like_status is "0", i.e. when the tap turns the
                // like on; the presenter is given the current status and both positions so that
                // agreeForComment can update the right row.
                val isAgree = model.like_status == "0"
                if (isAgree) {
                    mSuperLikeLayout.doLaunch(v)
                }

                mPresenter.onAgreeForComment(
                    model.id,
                    position,
                    model.like_status.toInt(0),
                    subPosition
                )
            }

            override fun onInput() {

            }

            override fun onReply(
                model: NotesResp,
                position: Int,
                isSub: Boolean,
                commentId: String
            ) {
                // Own comments get one option and others get two, so index 0 means delete for your
                // own comment and reply for anyone else's, while index 1 (report) only exists for
                // others.
                val items = if (isSelf(model.user_info?.uid)) {
                    arrayOf("删除评论")
                } else {
                    arrayOf("回复", "举报")
                }
                val dialog = BottomAlertDialog.newInstance("${model.user_info?.nickname}:${model.content}", items)
                    .setDimAmount(0.3f)
                    .setGravity(Gravity.BOTTOM)
                    .show(fragmentManager)
                (dialog as BottomAlertDialog).setOnItemClickListener(object : BottomAlertDialog.OnItemClickListener {
                    override fun onItemClick(msg: Any, index: Int) {
                        when (index) {
                            0 -> {
                                dialog.dismiss()

                                // isSelf is checked again here because index 0 has a different
                                // meaning depending on who wrote the comment.
                                if (isSelf(model.user_info?.uid)) {
                                    MyAlertDialog(context)
                                        .builder()
                                        .setTitle("删除评论")
                                        .setMsg("确定要删除自己的评论么?")
                                        .setPositiveButton("确定",
                                            View.OnClickListener {
                                                // The list is not changed here; the row is only
                                                // removed when UserCenter delivers onDeleteComment
                                                // to onUserActionListener.
                                                CommentService.startActionDelComment(
                                                    context!!,
                                                    model.id
                                                )
                                            })
                                        .setNegativeButton(
                                            "取消"
                                        ) { }.show()
                                } else {
                                    mDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
                                    mDialog.setHint("回复 ${model.user_info?.nickname}:")
                                    mDialog.setOnTextSendListener(object :
                                        InputTextMsgDialog.OnTextSendListener {
                                        override fun onTextSend(msg: String) {
                                            // A reply to a top-level comment uses model.id as both
                                            // pid and comment_id; a reply to a sub-comment uses
                                            // the top-level commentId as pid and the sub-comment's
                                            // id as comment_id, so addReplyComment can place it.
                                            if (!isSub) {
                                                // 回复主评论
                                                mPresenter.addComment(
                                                    mapOf(
                                                        "note_id" to mNoteId,
                                                        "comment_id" to model.id,
                                                        "pid" to model.id,
                                                        "content" to msg
                                                    ), position, true
                                                )
                                            } else {
                                                // 回复子评论
                                                mPresenter.addComment(
                                                    mapOf(
                                                        "note_id" to mNoteId,
                                                        "pid" to commentId,
                                                        "comment_id" to model.id,
                                                        "content" to msg
                                                    ), position, true
                                                )
                                            }
                                        }
                                    })
                                    mDialog.show()
                                }
                            }

                            1 -> {
                                // Reports the author's uid with type 5 through the ARouter path.
                                ARouter.getInstance().build("/appCenter/report")
                                    .withString("key_id", model.user_info?.uid).withString("key_type", 5.toString2()).navigation()
                            }
                        }
                    }
                })
            }

            override fun onSubCommentMore(
                commentId: String,
                subCommentId: String?,
                index: Int
            ) {
                // subCommentId is the cursor saved from the previous sub-comment page; null
                // requests the first page, without an "id" entry.
                if (subCommentId != null) {
                    mPresenter.getSubCommentList(
                        mapOf(
                            "note_id" to mNoteId,
                            "comment_id" to commentId,
                            "id" to subCommentId
                        ), index
                    )
                } else {
                    mPresenter.getSubCommentList(
                        mapOf(
                            "note_id" to mNoteId,
                            "comment_id" to commentId
                        ), index
                    )
                }
            }
        })

        mEditView.setOnClickListener {
            showDialog()
        }
    }

    // A top-level comment is sent without a position, unlike replies, so the result arrives
    // through addComment.
    private fun showDialog() {
        val dialog = InputTextMsgDialog(context!!, R.style.dialog_center)
        dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
            override fun onTextSend(msg: String) {
                // 点击发送按钮后，回调此方法，msg为输入框内的值
                mPresenter.addComment(
                    mapOf(
                        "note_id" to mNoteId,
                        "content" to msg
                    )
                )
            }
        })
        dialog.show()
    }

    private fun initView() {
        // toString2 turns a missing user or picture into a string before it is loaded as a round
        // icon.
        mUserIconView.loadUrlWithCircle(UserCenter.getCurrentUser()?.profile_pic.toString2())

        mSuperLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(context))

        mAdapter = CommentAdapter(context!!)
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter

        // Pull-to-refresh is off; load-more only fetches the page after mLastId and appends it.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener {
            loadData()
        }
    }

    private fun loadData() {
        mPresenter.getCommentList(mapOf("note_id" to mNoteId, "id" to mLastId))
    }

    // region MVP

    override fun injectComponent() {
        // The presenter must be injected before any listener calls it; setting mView lets it
        // deliver results to the CommentView methods here.
        DaggerCommentComponent2.builder()
            .activityComponent(mActivityComponent)
            .commentModule(CommentModule())
            .build()
            .inject(this)
        mPresenter.mView = this
    }

    // endregion

    // region 逻辑实现

    override fun addComment(model: NotesResp) {
        // The view is forced to CONTENT in case it was showing EMPTY; the new comment goes to the
        // top, and the list scrolls there with a 50 px offset.
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        mAdapter.dataList.add(0, model)
        mAdapter.notifyDataSetChanged()
        mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
    }

    // position indexes the top-level list. A model with deep "2" is a direct reply and goes first
    // in subcomments, which is created if empty. Any other reply goes right after the sub-comment
    // it answers, e.g. with subcomment ids [a, b, c] and comment_id b, it is inserted at index 2.
    override fun addReplyComment(model: NotesResp, position: Int) {
        val resp = mAdapter.dataList[position]
        if (model.deep == "2") {
            if (isEmpty(resp.subcomments)) {
                resp.subcomments = ArrayList()
            }
            resp.subcomments.add(0, model)
            mAdapter.notifyDataSetChanged()
        } else {
            for (i in 0 until resp.subcomments.size) {
                if (resp.subcomments[i].id == model.comment_id) {
                    resp.subcomments.add(i + 1, model)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    override fun addMoreCommentList(list: List<NotesResp>?, lastId: String?, cNum: Int) {
        // For example, a page with a null lastId sets mLastId to "", which tells the refresh
        // layout that there is no more data.
        mLastId = lastId ?: ""
        // For example, pages reporting cNum 20 and then 5 give a title showing 25.
        mCommentCount += cNum
        mTitleView.text = String.format("%d条评论", mCommentCount)
        if (mLastId.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }

        mRefreshLayout.finishLoadMore()

        // An empty page switches to EMPTY only while the view is still LOADING, so an empty later
        // page does not hide the comments already shown.
        if (list.isNullOrEmpty()) {
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            }
        } else {
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
            mAdapter.dataList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }
    }

    // A subPosition of 0 or more targets that sub-comment, and a negative value targets the
    // top-level comment. Status 1 adds one to like_cnt and any other status subtracts one; a null
    // count stays null.
    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        val note = mAdapter.dataList[position]
        if (subPosition >= 0) {
            val subNote = note.subcomments[subPosition]
            subNote.like_status = "$status"
            subNote.like_cnt = if (status == 1) subNote.like_cnt?.plus(1) else subNote.like_cnt?.minus(1)
        } else {
            note.like_status = "$status"
            note.like_cnt = if (status == 1) note.like_cnt?.plus(1) else note.like_cnt?.minus(1)
        }
        mAdapter.notifyDataSetChanged()
    }

    // Appends the page to that comment's subcomments and stores lastId as the cursor for the next
    // onSubCommentMore. comment_cnt takes the server count only when a further page exists.
    override fun addMoreSubCommentList(index: Int, list: List<NotesResp>?, lastId: String?, count: Int) {
        val note = mAdapter.dataList[index]
        note.subcomments.addAll(list!!)
        note.subcomments_last_id = lastId
        if (!lastId.isNullOrEmpty()) {
            note.comment_cnt = count
        }
        mAdapter.notifyDataSetChanged()
    }

    // endregion

    override fun convertView(holder: ViewHolder?, dialog: BaseNiceDialog?) {
        // The sheet is two thirds of the screen height, e.g. 1920 px gives 1280 px; tapping the
        // container view dismisses the dialog.
        holder?.getView<RelativeLayout>(R.id.mLayout)?.layoutParams?.height = screenH(context!!) * 2 / 3
        holder?.setOnClickListener(R.id.container, object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    override fun intLayoutId(): Int {
        return R.layout.my_bottom_sheet_dialog
    }
}
