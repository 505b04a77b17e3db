/*
 * Shows the comment thread of one note in a paged list, with liking, posting, replying, deleting,
 * reporting and loading more replies under a comment. onCreate reads the note ID and source from
 * the arguments, then onActivityCreated builds the list, attaches the item callbacks and asks the
 * presenter for the first page. User actions in the list go to CommentPresenter, and its results
 * come back through the CommentView overrides, which edit the adapter's dataList in place and
 * redraw it. Item 0 of that list is a header row (viewType 1) carrying the running comment total,
 * so new top-level comments go in at index 1. mLastId is the paging cursor shared by loadData and
 * addMoreCommentList.
 */
package com.zaldanix.comment.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.doLaunch
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.dialog.BottomAlertDialog
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.ui.view.InputTextMsgDialog
import com.green.baselibrary.utils.BitmapProviderFactory
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.isSelf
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_comment.*

class CommentFragment : BaseMvpFragment<CommentPresenter>(), CommentView {

    private var mNoteId: String = "0"
    // Cursor sent as "id" by loadData; it starts at "0" for the first page, is replaced by each
    // page's lastId, and an empty string means there are no more pages.
    private var mLastId: String = "0"
    // Sum of cNum over all loaded pages, shown in the header row; for example, pages reporting 20
    // and then 15 give 35.
    private var mCommentCount: Int = 0
    // Business tag sent as "source" with the list, post, like and delete requests.
    private var mSource: String = ""
    // A new dialog is assigned each time the user starts a post or a reply, so only the latest one
    // is held.
    private lateinit var mDialog: InputTextMsgDialog
    private lateinit var mAdapter: CommentAdapter
    private lateinit var mLinearLayoutManager: LinearLayoutManager

    companion object {
        /**
         * Default source used when newInstance is called without one.
         */
        const val SOURCE_AA = "aa"

        /**
         * 构造方法
         *
         * @param id 所属Note对象ID
         * @param source 所属业务的唯一标示,例如aa,可选值
         */
        fun newInstance(id: String, source: String = SOURCE_AA): CommentFragment {
            // The values travel in the Bundle and are read back in onCreate under the same
            // "key_id" and "key_source" keys.
            val fragment = CommentFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            bundle.putString("key_source", source)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing note ID falls back to "0" and a missing source to an empty string.
        mNoteId = arguments?.getString("key_id") ?: "0"
        mSource = arguments?.getString("key_source") ?: ""
        // Registered here and removed in onDestroy, so comment deletions reported through
        // UserCenter reach this list for the whole life of the fragment.
        UserCenter.addUserActionListener(onUserActionListener)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_comment, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        setListener()
        // addMoreCommentList checks for this loading state to tell an empty first page from an
        // empty later page.
        mMultiStateView.startLoading()
        loadData()
    }

    /**
     * 设置事件监听
     */
    private fun setListener() {
        mAdapter.setOnItemChildClickListener(object : CommentAdapter.OnItemClickListener {


            /**
             * 点赞
             *
             * @param v
             * @param model
             * @param position 所在Adapter的position
             * @param subPosition -1代表是主评论，-1以外的是子评论
             */
            override fun onAgree(v: View, model: NotesResp, position: Int, subPosition: Int) {
                // The burst animation plays only when the comment is not yet liked, that is, on a
                // like and not on an unlike.
                if (model.like_status == "0"){
                    mSuperLikeLayout.doLaunch(v)
                }
                // The current status is sent, not the new one; position and subPosition are passed
                // in the same form that agreeForComment takes to find the row it updates.
                mPresenter.onAgreeForComment(model.id,position, model.like_status.toInt(0),subPosition,mSource)
            }

            /**
             * 发表评论
             */
            override fun onInput() {
                // A fresh dialog is built for every top-level post, and the sent text becomes a
                // comment on the note with no parent IDs.
                mDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
                mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                    override fun onTextSend(msg: String) {
                        mPresenter.addComment(mapOf(
                            "note_id" to mNoteId,
                            "content" to msg,
                            "source" to mSource
                        ))
                    }
                })
                mDialog.show()
            }

            /**
             * 回复 或者删除
             * @param model 被回复的评论对象
             * @param position 被回复的评论位置
             * @param isSub  是否是 回复子评论
             * @param commentId 回复评论的id
             */
            override fun onReply(model: NotesResp, position: Int, isSub: Boolean, commentId: String){
                // Own comments offer only delete at index 0, while others' comments offer reply at
                // 0 and report at 1, so index 0 means delete or reply depending on the author.
                val ss = if (isSelf(model.user_info?.uid)) {
                    arrayOf("删除评论")
                } else {
                    arrayOf("回复", "举报")
                }
                val dialog = BottomAlertDialog.newInstance("${model.user_info?.nickname}:${model.content}", ss)
                    .setDimAmount(0.3f)
                    .setGravity(Gravity.BOTTOM)
                    .show(fragmentManager)
                (dialog as BottomAlertDialog).setOnItemClickListener(object : BottomAlertDialog.OnItemClickListener {
                    override fun onItemClick(msg: Any, index: Int) {
                        when (index) {
                            0 -> {
                                dialog.dismiss()
                                // Authorship is tested again here, with the same result as when ss
                                // was built for this model.
                                if (isSelf(model.user_info?.uid)) {
                                    MyAlertDialog(context).builder().setTitle("删除评论")
                                        .setMsg("确定要删除自己的评论么?")
                                        .setPositiveButton("确定", View.OnClickListener {
                                            // The delete request runs through CommentService; this
                                            // fragment removes rows only in onUserActionListener,
                                            // not here.
                                            CommentService.startActionDelComment(context!!,model.id, mSource)
                                        }).setNegativeButton("取消", View.OnClickListener {
                                        }).show()
                                } else {
                                    mDialog = InputTextMsgDialog(context!!, R.style.dialog_center)
                                    mDialog.setHint("回复 ${model.user_info?.nickname}:")
                                    mDialog.setOnTextSendListener(object : InputTextMsgDialog.OnTextSendListener {
                                        override fun onTextSend(msg: String) {
                                            // Replying to a main comment sets both pid and
                                            // comment_id to its ID; replying to a sub-comment sets
                                            // pid to the main comment's ID (commentId) and
                                            // comment_id to the sub-comment's ID.
                                            if (!isSub){
                                                mPresenter.addComment(mapOf(
                                                    "note_id" to mNoteId,
                                                    "comment_id" to model.id,
                                                    "pid" to model.id,
                                                    "content" to msg,
                                                    "source" to mSource
                                                ),position,true)
                                            }
                                            else{
                                                mPresenter.addComment(mapOf(
                                                    "note_id" to mNoteId,
                                                    "pid" to commentId,
                                                    "comment_id" to model.id,
                                                    "content" to msg,
                                                    "source" to mSource
                                                ),position,true)
                                            }

                                        }
                                    })
                                    mDialog.show()

                                }
                            }
                            1 -> {
                                // Opens the report screen for the comment's author, with key_type
                                // 5.
                                ARouter.getInstance().build("/appCenter/report")
                                    .withString("key_id", model.user_info?.uid).withString("key_type",5.toString2()).navigation()
                            }
                        }
                    }
                })
            }

            /**
             * 点击更多，查看更多子评论
             * @param commentId 所有更多子评论所在主评论的id
             * @param subCommentId 可选参数 传看到的最后一个子评论ID
             * @param index  该主评论在列表中的index
             */
            override fun onSubCommentMore(commentId: String, subCommentId: String?, index: Int) {
                // Without a last-seen sub-comment ID the "id" key is left out, so the request
                // carries no cursor.
                if (subCommentId != null){
                    mPresenter.getSubCommentList(mapOf(
                        "note_id" to mNoteId,
                        "comment_id" to commentId,
                        "id" to subCommentId
                    ),index)
                }
                else{
                    mPresenter.getSubCommentList(mapOf(
                        "note_id" to mNoteId,
                        "comment_id" to commentId
                    ),index)
                }

            }
        })
    }

    // Matches by comment ID alone; the source argument is ignored, so a deletion from any source
    // removes a matching row.
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onDeleteComment(commentId: String, source: String) {
            mAdapter.removeComment(commentId)
        }
    }

    /**
     * 初始化View
     */
    private fun initView() {
        // Gives mSuperLikeLayout the bitmaps used by the like animation launched in onAgree.
        mSuperLikeLayout.setProvider(BitmapProviderFactory.getHDProvider(context))
        mAdapter = CommentAdapter(context!!)
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mRecyclerView.adapter = mAdapter
        // Pull-to-refresh is off, so the only reload path is load-more, which calls loadData with
        // the current mLastId.
        mRefreshLayout.setEnableRefresh(false)
        mRefreshLayout.setOnLoadMoreListener {
            loadData()
        }
    }


    override fun injectComponent() {
        DaggerCommentComponent2.builder().activityComponent(mActivityComponent)
            .commentModule(CommentModule()).build().inject(this)
        // The presenter gets this view here, before loadData runs in onActivityCreated, because
        // its results arrive through the CommentView overrides.
        mPresenter.mView = this
    }

    /**
     * 加载评论数据
     */
    private fun loadData() {
        // With mLastId at "0" this fetches the first page; later calls continue from the cursor
        // set by addMoreCommentList.
        mPresenter.getCommentList(mapOf(
            "note_id" to mNoteId,
            "id" to mLastId,
            "source" to mSource
        ))
    }

    override fun onRefresh(showLoadView: Boolean) {
    }

    // The fragment drives mMultiStateView itself in the callbacks below instead of handing one out
    // here.
    override fun showEmptyView(): Boolean {
        return false
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    /**
     * 发表评论
     */
    fun pubComment(msg: String) {
        // Sends the same request as onInput, for callers that already have the text.
        mPresenter.addComment(mapOf(
            "note_id" to mNoteId,
            "content" to msg,
            "source" to mSource
        ))
    }

    /**
     * 发表评论成功回调
     */
    override fun addComment(model: NotesResp) {
        mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT)
        // An empty list means no page has arrived yet, so there is no header to insert after and
        // the new comment is not shown; otherwise it goes in at index 1, just below the header,
        // and the view scrolls back to the top.
        if (mAdapter.dataList.isNotEmpty()){
            mAdapter.dataList.add(1,model)
            mAdapter.notifyDataSetChanged()
            mLinearLayoutManager.scrollToPositionWithOffset(0,50)
        }
    }

    /**
     * 回复评论
     *
     * @param model 新提交的回复对象
     * @param  position  回复的主评论position
     */
    override fun addReplyComment(model: NotesResp, position: Int) {
        // position is the main comment's index in dataList.
        val dataList: NotesResp = mAdapter.dataList[position] as NotesResp
        //回复是二级评论
        if (model.deep == "2"){
            if (dataList.subcomments.isEmpty()){
                dataList.subcomments = arrayListOf()
            }
            dataList.subcomments.add(0,model)
            mAdapter.notifyDataSetChanged()
        }
        else{
            val subcomments = dataList.subcomments
            for (index in subcomments.indices) {
                if (subcomments[index].id == model.comment_id){
                    dataList.subcomments.add(index + 1,model)
                    mAdapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * 评论列表加载回调，列表首项为显示评论数的头部
     */
    override fun addMoreCommentList(list: List<NotesResp>?, lastId: String?, cNum: Int) {
        // A null lastId becomes "", which ends paging on the next line.
        mLastId = lastId ?: ""
        mCommentCount += cNum
        // mTitleView is hidden on every page load.
        mTitleView.setVisible(false)
        // finishLoadMoreWithNoMoreData marks the end of the list, and finishLoadMore is still
        // called afterwards on every path.
        if (mLastId.length == 0) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }
        mRefreshLayout.finishLoadMore()
        // An empty page adds a header only while the first load still shows the loading state; an
        // empty later page leaves the list unchanged.
        if (list.isNullOrEmpty()) {
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT)
                mAdapter.dataList.add(NotesResp(viewType = 1, recommends_count = mCommentCount.toInt(0)))
                mAdapter.notifyDataSetChanged()
            }
        } else {
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT)
            val dataList = mAdapter.dataList
            // The header is updated in place when it is already at index 0 and added otherwise, so
            // a second page does not add a second header; with pages of 20 then 15, the existing
            // header's count becomes 35 and the new rows are appended after the old ones.
            if (dataList.isNotEmpty() && dataList[0].viewType == 1) {
                dataList[0].recommends_count = mCommentCount.toInt(0)
            } else {
                dataList.add(NotesResp(viewType = 1, recommends_count = mCommentCount.toInt(0)))
            }
            dataList.addAll(list)
            mAdapter.notifyDataSetChanged()
        }


    }

    override fun agreeForComment(status: Int, position: Int, subPosition: Int) {
        val dataList: NotesResp = mAdapter.dataList[position] as NotesResp
        // 子评论
        if (subPosition >= 0){
            val sub = dataList.subcomments[subPosition] as NotesResp
            sub.like_status = status.toString()
            // Status 1 adds one to like_cnt and any other status subtracts one; a null like_cnt
            // stays null.
            sub.like_cnt = if (status == 1) (sub.like_cnt?.plus(1)) else (sub.like_cnt?.minus(1))
        }else{
            dataList.like_status = status.toString()
            dataList.like_cnt = if (status == 1) (dataList.like_cnt?.plus(1)) else (dataList.like_cnt?.minus(1))
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     *
     * @param index 点击更多所在主评论的position 点击更多只会更新当前position的主评论的子评论数据
     * @param list 更新到当前主评论的数据
     * @param lastId 主评论内子评论的lastid
     * @param count 主评论的评论数
     */
    override fun addMoreSubCommentList(index: Int, list: List<NotesResp>?, lastId: String?, count: Int) {
        // index is the main comment's position in dataList, and the new sub-comments are appended
        // after those already shown.
        val dataList: NotesResp = mAdapter.dataList[index] as NotesResp
        val subcomments = dataList.subcomments
        subcomments.addAll(list!!)
        dataList.subcomments_last_id = lastId
        // The lastId is stored as the cursor in every case, but comment_cnt is updated from count
        // only when a non-empty lastId comes back.
        if (lastId != null && lastId.length > 0) {
            dataList.comment_cnt = count
        }
        mAdapter.notifyDataSetChanged()
    }
}
