/*
 * Shows a paged list of NotesResp message entries in a RecyclerView, wrapped in a pull-to-refresh
 * layout and a MultiStateView, and loads them through FansListPresenter.getCollectList using a uid
 * and a type taken from the fragment arguments. onActivityCreated builds the views, attaches the
 * listeners and starts the first load. The presenter then calls onCollectResult, which replaces or
 * appends rows depending on whether mCurrentPageId is still "0", and saves the returned lastId as
 * the cursor for the next load-more. Taps on row children open a user page, send a like, open a
 * detail screen, or show an action sheet with like, reply, view and report. When the type is not
 * "1", the fragment also listens to UserCenter so that comment likes made elsewhere update the
 * adapter.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.alertview.AlertView
import com.bigkoo.alertview.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.BooleanExt
import com.green.baselibrary.ext.Otherwise
import com.green.baselibrary.ext.WithData
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.impl.enterDetailActivity
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.green.baselibrary.utils.toString3
import com.green.usercenter.ui.UserAppService
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.FansListPresenter
import com.zaldanix.com.lvye.presenter.view.UserListView
import com.zaldanix.com.lvye.ui.ReportActivity
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.adapter.MessageAdapter

import kotlinx.android.synthetic.main.fragment_notes_search.*

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class MessageFragment : BaseMvpFragment<FansListPresenter>(), UserListView {
    /**
     * Paging cursor sent with every request. "0" means the first page and makes isRefresh true. It
     * is set to "" once a load-more comes back empty.
     */
    private var mCurrentPageId = "0"
    private lateinit var mUid: String
    private lateinit var mType: String
    private lateinit var mAdapter: MessageAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mUid = arguments?.getString("key_id", UserCenter.getCurrentUser()?.uid).toString()
        // The Int type argument is kept as text, defaulting to "1". Every later check compares it
        // with the string "1".
        mType = arguments?.getInt("key_type", 1).toString()
        // Only non-"1" lists subscribe to like events. onDestroy unregisters for every type.
        if (mType != "1") {
            UserCenter.addUserActionListener(onUserActionListener)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()

        // The first load shows the loading state. It must run after initView, because
        // onCollectResult uses mAdapter and mLinearLayoutManager.
        onRefresh(true)
    }

    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager

        // The adapter starts with no data. Rows arrive only through setNewData or addData in
        // onCollectResult.
        mAdapter = if (context != null) MessageAdapter(null) else null!!
        mRecyclerView.adapter = mAdapter

        // The empty-state picture and text depend on the type. "1" shows the agree icon with
        // text35, and any other type shows the comment icon with text41.
        if (mType == "1") {
            mMultiStateView.setEmptyView(
                    R.drawable.icon_empty_agree,
                    getString(R.string.text35)
            )
        } else {
            mMultiStateView.setEmptyView(
                    R.drawable.icon_empty_comment,
                    getString(R.string.text41)
            )
        }
    }

    /**
     * Pull-to-refresh restarts from cursor "0", while load-more reuses whatever cursor the last
     * result left. The item child handler sends each tapped view id to one action.
     */
    private fun initListener() {
        // 设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        // 设置上拉加载更多监听
        mRefreshLayout.setOnLoadMoreListener { mPresenter.getCollectList(mUid, mCurrentPageId, mType) }
        // 设置 Item 点击监听器
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val item = adapter?.getItem(position) as NotesResp
                when (view.id) {
                    R.id.mTitleView,
                    R.id.mSubTitleLayout,
                    R.id.mIconView -> {
                        //进入用户主页
                        val id = item.to_user?.uid
                        // Rows whose to_user has no uid open nothing.
                        if (id.isEmpty()) {
                            return
                        }
                        activity?.startActivity<UserCenterActivity>(
                                "id" to id.toString2()
                        )

                    }
                    R.id.mAgreeIcon -> {
                        onAgree(item)
                    }
                    R.id.mContentView -> {
                        // The first label follows the reply's like state. isLike() false gives
                        // "赞", while true, or a missing reply_comment, gives "取消赞". The four
                        // entries map in order to positions 0 to 3 below.
                        val actionsArr = arrayOf(if (item.reply_comment?.isLike() == false) "赞" else "取消赞", "回复", "查看内容", "举报")
                        AlertView(
                                "",
                                "",
                                getString(R.string.cancel),
                                null,
                                actionsArr,
                                context,
                                AlertView.Style.ActionSheet,
                                OnItemClickListener { data, position ->
                                    when (position) {
                                        0 -> {
                                            onAgree(item)
                                        }
                                        1 -> {
                                            // The reply dialog needs a non-null context. The text
                                            // typed into it is turned into a comment request when
                                            // sent.
                                            val dialog = InputTextMsgDialog(context!!, R.style.dialog_center)
                                            dialog.setHint("回复 ${item.to_user?.nickname}:")
                                            dialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                                                override fun onTextSend(msg: String) {
                                                    val reply = item.reply_comment
                                                    // An entry without its own comment replies against
                                                    // the reply_comment id. Otherwise it uses the parent
                                                    // comment id.
                                                    val commentId = if (item.comment.isEmpty()) {
                                                        item.reply_comment?.id
                                                    } else {
                                                        item.comment?.id
                                                    }
                                                    // Entries that carry an aa use its aa_id as the note
                                                    // id. All others use note.note_id.
                                                    val noteId = when {
                                                        item.aa == null -> {
                                                            item.note?.note_id
                                                        }
                                                        else -> {
                                                            item.aa?.aa_id
                                                        }
                                                    }
                                                    // pid falls back to the reply's comment_id, then to
                                                    // its own id.
                                                    val pId = when {
                                                        reply?.pid.toString3().isNotEmpty() -> {
                                                            reply?.pid.toString2()
                                                        }
                                                        reply?.comment_id.toString3().isNotEmpty() -> {
                                                            reply?.comment_id.toString2()
                                                        }
                                                        else -> {
                                                            reply?.id.toString2()
                                                        }
                                                    }
                                                    // source is "aa" only for aa entries, which follows
                                                    // the same rule as onAgree and the report type.
                                                    var map = mapOf(
                                                            "comment_id" to commentId.toString2(),
                                                            "content" to msg.toString2(),
                                                            "note_id" to noteId.toString2(),
                                                            "pid" to pId,
                                                            "source" to if (item.aa == null) {
                                                                ""
                                                            } else {
                                                                "aa"
                                                            }
                                                    )
                                                    // The result comes back in onComment, which only
                                                    // shows a toast and leaves the list unchanged.
                                                    mPresenter.addComment(map)
                                                }
                                            })
                                            dialog.show()
                                        }
                                        2 -> {
                                            enterDetail(item)
                                        }
                                        3 -> {
                                            // The report screen receives the entry id, with
                                            // key_type "5" for aa entries and "2" for the rest.
                                            context?.startActivity<ReportActivity>(
                                                    "key_id" to item.id,
                                                    "key_type" to if (item.aa == null) "2" else "5"
                                            )

                                        }
                                    }
                                }).show()
                    }
                    else -> {
                        enterDetail(item)
                    }
                }
            }
        })
    }

    /**
     * Sends a like action for the entry's reply_comment. The BooleanExt step maps "has aa" to the
     * source "aa" and "no aa" to "". The current like_status is passed along with the id.
     */
    fun onAgree(item: NotesResp) {
        val ext: BooleanExt<String> = if (item.aa != null) WithData("aa") else Otherwise
        val source = when (ext) {
            is Otherwise -> ""
            is WithData -> ext.data
        }
        UserAppService.startActionCommentAgree(
                context!!,
                item.reply_comment?.id.toString2(),
                item.reply_comment?.like_status.toInt(),
                source
        )
    }


    /**
     * Checks run in order: first the entry itself, then its note. In either case status "950"
     * gives the author-deleted toast and any other status gives the generic unavailable toast.
     * Only an entry that passes both checks is opened.
     */
    fun enterDetail(item: NotesResp) {
        // 判断该帖子或该评论是否已被删除
        when {
            item.isIllegal() -> {
                // 该条评论已被删除
                context?.toast(
                        when (item.status) {
                            "950" -> "作者已删除此笔记"
                            else -> "该笔记暂时无法查看"
                        }
                )
            }
            item.note?.isIllegal() == true -> {
                // 笔记已被删除
                context?.toast(
                        when (item.note?.status) {
                            "950" -> "作者已删除此笔记"
                            else -> "该笔记暂时无法查看"
                        }
                )
            }
            else -> {
                when {
                    // aa entries open a detail built from a bare NotesResp with type 881 and only
                    // the aa_id filled in.
                    item.aa != null -> {
                        // aa跳转
                        enterDetailActivity(
                                NotesResp(
                                        type = 881,
                                        aa_id = item.aa?.aa_id
                                )
                        )
                    }
                    item.comment == null -> {
                        // If the note is null, the method returns without opening anything. The
                        // branch below does the same, but also passes the comment id.
                        enterDetailActivity(item.note ?: return)
                    }
                    else -> {
                        enterDetailActivity(item.note ?: return, item.comment?.id)
                    }
                }
            }
        }
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build()
                .inject(this)

        // Links the injected presenter back to this fragment, so that its result callbacks reach
        // the methods below.
        mPresenter.mView = this
    }

    /**
     * Both refresh and load-more indicators are stopped first, whichever one triggered the
     * request. Example: with cursor "0", 20 rows and lastId "x", the list is replaced, scrolled to
     * row 0 with a 50 px offset, and the cursor becomes "x". A later empty result with cursor "x"
     * sets the cursor to "" and marks the end of the data.
     */
    override fun onCollectResult(data: List<NotesResp>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data.isNotEmpty()) {
            if (isRefresh()) {
                mAdapter.setNewData(data)
                mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                mAdapter.addData(data!!)
            }
            // A non-empty page without a lastId is treated as the last page.
            if (lastId.isNullOrEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mCurrentPageId = lastId
            }

            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        } else if (!mCurrentPageId.isEmpty() && mCurrentPageId != "0") {
            mCurrentPageId = ""
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            // Reached when an empty result arrives on the first page or after the cursor has
            // become "". In that case the whole view switches to its empty state.
            mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
        }

    }

    override fun onGetNotesResp(data: List<UserInfo>?, lastId: String?) {
    }

    /**
     * The created model and the index are not used. The user only gets a confirmation toast.
     */
    override fun onComment(model: NotesResp, index: Int) {
        context?.toast("回复评论成功")
    }

    override fun onRefresh(showLoadView: Boolean) {
        // Resetting the cursor here is what makes onCollectResult replace the rows instead of
        // appending them.
        mCurrentPageId = "0"
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        mPresenter.getCollectList(mUid, mCurrentPageId, mType)
    }

    override fun onFollow(status: Int, position: Int) {
        // Stores the new follow status as text on the row at that position, then redraws just that
        // row.
        mAdapter.getItem(position)?.if_fans = status.toString()
        mAdapter.notifyItemChanged(position)
    }

    /**
     * Empty means the adapter currently holds no rows.
     */
    override fun showEmptyView(): Boolean {
        return mAdapter.data.isEmpty()
    }

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    private fun isRefresh(): Boolean {
        // This is only true while no page after the first has been loaded since the last refresh.
        return mCurrentPageId == "0"
    }

    /**
     * Forwards comment-like changes made elsewhere to the adapter by comment id. It is registered
     * only for non-"1" types.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onAgreeForComment(id: String, status: Int) {
            mAdapter.onAgree(id, status)
        }
    }

    companion object {
        /**
         * These argument keys must match the ones onCreate reads, "key_id" for the uid and
         * "key_type" for the list type.
         */
        fun newInstance(id: String, type: Int): MessageFragment {
            return MessageFragment().apply {
                arguments = Bundle().apply {
                    putString("key_id", id)
                    putInt("key_type", type)
                }
            }
        }
    }
}
