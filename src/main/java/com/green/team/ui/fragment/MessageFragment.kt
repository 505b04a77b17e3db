/*
 * Shows a paged list of message entries for a user id and type passed in through create, loaded by
 * FansPresenter. onCreate reads the arguments, onActivityCreated builds the list, wires listeners
 * and starts the first load, and every page returns through onCollectResult. mCurrentPageId is the
 * shared cursor: "0" marks a first-page load, a non-empty lastId from the response becomes the
 * next cursor, and "" is set once a load-more finds nothing. Tapping an entry's icon opens the
 * user center, and other child taps open the note detail.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.team.di.component.DaggerUserComponent
import com.green.team.di.module.NotesModule
import com.green.team.presenter.FansPresenter
import com.green.team.presenter.view.FansView
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.UserCenterActivity
import com.green.team.ui.adapter.MessageAdapter
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.fragment_notes_search.*
import org.jetbrains.anko.startActivity

class MessageFragment : BaseMvpFragment<FansPresenter>(),
        FansView {

    override fun getMultiStateView(): MultiStateView? = mMultiStateView

    override fun injectComponent() {
        // Fills the injected fields, including mPresenter, and then attaches this fragment as the
        // presenter's view so results come back through the FansView callbacks.
        DaggerUserComponent.builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build().inject(this)
        mPresenter.attachView(this)
    }

    private lateinit var mUid: String
    private lateinit var mType: String


    private lateinit var mLinearLayoutManager: LinearLayoutManager

    private lateinit var mAdapter: MessageAdapter
    private var mCurrentPageId = "0"

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            // Resetting to "0" makes onCollectResult replace the list instead of appending.
            mCurrentPageId = "0"
            mPresenter.loadNotes(mUid, mCurrentPageId, mType)
        }

        mRefreshLayout.setOnLoadMoreListener {
            // Sends the cursor saved from the previous response.
            mPresenter.loadNotes(mUid, mCurrentPageId, mType)
        }

        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The cast throws if the adapter is null or the item isn't a NotesResp.
                val resp = adapter?.getItem(position) as NotesResp
                when (view.id) {
                    R.id.mIconView -> {
                        if (resp.to_user?.uid.isNullOrEmpty()) {
                            return
                        }
                        activity?.startActivity<UserCenterActivity>("id" to resp.to_user!!.uid!!)
                    }
                    else -> {
                        if (resp.comment != null) {
                            // With `or` both sides are evaluated, and either id being null or
                            // empty cancels navigation, since both are passed to the detail
                            // screen.
                            if (resp.comment?.note_id.isNullOrEmpty() or resp.comment?.id.isNullOrEmpty()) {
                                return
                            }
                            activity?.startActivity<NoteDetailActivity>("key_id" to resp.comment!!.note_id!!, "comment_id" to resp.comment!!.id!!)
                        } else {
                            if (resp.note?.note_id.isNullOrEmpty()) {
                                return
                            }
                            activity?.startActivity<NoteDetailActivity>("key_id" to resp.note!!.note_id!!)
                        }
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Stores the user id under "key_id" and the type under "key_type", which onCreate reads
         * back.
         */
        fun create(id: String, type: Int): MessageFragment {
            val args = Bundle()
            val fragment = MessageFragment()
            args.putString("key_id", id)
            args.putInt("key_type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must come first: it creates mAdapter and mLinearLayoutManager, which
        // onCollectResult uses, and it relies on mType set in onCreate.
        initView()
        initListener()
        onRefresh()
    }

    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager

        mAdapter = context?.let { MessageAdapter(null) }!!
        mRecyclerView.adapter = mAdapter

        // mType is the Int argument as text, so type 1 (also the default) picks the agree-style
        // empty icon and text, and any other type picks the comment-style one.
        if (mType == "1") {
            ViewUtils.showEmpty(mMultiStateView, com.aliyun.demo.R.drawable.icon_empty_agree, getString(com.aliyun.demo.R.string.text35))
        } else {
            ViewUtils.showEmpty(mMultiStateView, com.aliyun.demo.R.drawable.icon_empty_comment, getString(com.aliyun.demo.R.string.text41))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a "key_id" argument, the current user's uid is used.
        mUid = (arguments?.getString("key_id",
                NumberUtils.getUserInfo()?.uid)).toString()
        mType = (arguments?.getInt("key_type", 1)).toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    override fun showEmptyView(): Boolean = mAdapter.data.isEmpty()

    override fun onGetNotesResp(data: MutableList<UserInfo>?, lastId: String?) {
    }

    override fun onFollow(status: Int, position: Int) {
        val mNotesResp = mAdapter.getItem(position)
        // The status is stored as text in if_fans, and only that row is redrawn.
        mNotesResp?.if_fans = status.toString()
        mAdapter.notifyItemChanged(position)
    }

    override fun onRefresh() {
        mCurrentPageId = "0"
        ViewUtils.showLoading(mMultiStateView)
        mPresenter.loadNotes(mUid, mCurrentPageId, mType)
    }

    override fun onCollectResult(data: MutableList<NotesResp>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data.isNullOrEmpty()) {
            // An empty result on a refresh means the first page was empty. Otherwise a
            // load-more ran out of data.
            if (isRefresh()) {
                mAdapter.setNewData(null)
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                // Moving the cursor off "0" keeps later empty results on the load-more path.
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }

        // Example: a refresh returning 20 items with lastId "x" replaces the list, scrolls to the
        // top and sets the cursor to "x". A load-more with "x" returning 10 items and no lastId
        // appends them and ends paging.
        if (isRefresh()) {
            mAdapter.setNewData(data)
            mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
        } else {
            mAdapter.addData(data!!)
        }

        if (lastId.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mCurrentPageId = lastId!!
        }
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
    }

    private fun isRefresh(): Boolean {
        // A cursor of "0" means the response being handled answers a first-page load.
        return mCurrentPageId == "0"
    }
}
