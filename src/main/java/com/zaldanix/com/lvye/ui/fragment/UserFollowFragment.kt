/*
 * Shows a paged list of the users followed by the user whose id arrives in the fragment arguments,
 * using a RecyclerView inside a refresh layout and a MultiStateView. Once the activity exists, the
 * fragment builds the list, wires its listeners and asks the presenter for the first page with
 * cursor "0". The presenter answers through onGetNotesResp, which replaces or appends rows
 * depending on whether the cursor is still "0", then stores the returned lastId as the next
 * cursor. Follow taps also go to the presenter, which reports the new status back through
 * onFollow.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.FansListPresenter
import com.zaldanix.com.lvye.presenter.view.UserListView
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.adapter.UsersFollowAdapter

import kotlinx.android.synthetic.main.fragment_notes_search.*

import org.jetbrains.anko.startActivity

class UserFollowFragment : BaseMvpFragment<FansListPresenter>(), UserListView{

    override fun onCollectResult(data: List<NotesResp>?, lastId: String?) {
    }

    override fun onComment(model: NotesResp, index: Int) {
    }

    companion object {
        /**
         * The id is stored under "key_id", the same key onCreate reads back.
         */
        fun newInstance(id: String) =
            UserFollowFragment().apply {
                arguments = Bundle().apply {
                    putString("key_id", id)
                }
            }
    }

    private lateinit var mAdapter: UsersFollowAdapter
    private lateinit var mUid: String
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private var mSelf = false
    private var mCurrentPageId = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments the nullable result becomes the string "null" through toString(); with
        // arguments but no key the default "0" is used.
        mUid = (arguments?.getString("key_id", "0")).toString()
        // Computed once here and used only to pick the empty-state text.
        mSelf = isSelf(mUid)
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
        onRefresh(true)
    }

    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        // The !! throws if the fragment has no context at this point.
        mAdapter = context?.let {
            // The follow control is hidden when the list belongs to the current user.
            UsersFollowAdapter(R.layout.item_user_follow, isFollowGone = isSelf(mUid))
        }!!
        mRecyclerView.adapter = mAdapter
        mMultiStateView.setEmptyView(
            R.drawable.icon_empty_fans,
            if (mSelf) getString(R.string.text42) else getString(R.string.text49)
        )
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener{
            onRefresh()
        }
        mRefreshLayout.setOnLoadMoreListener {
            // The cursor sent here is the lastId stored by the previous onGetNotesResp call.
            mPresenter.getFollowList(mUid, mCurrentPageId)
        }
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(
                adapter: BaseQuickAdapter<*, *>?,
                view: View,
                position: Int
            ) {
                val item = adapter?.getItem(position) as UserInfo
                when (view.id) {
                    // Both buttons send the row's current if_fans value, parsed with 0 as the
                    // fallback, along with the position so the reply can update the same row.
                    R.id.mFollowBtn, R.id.mFollowedBtn -> {
                        mPresenter.onFollow(
                            item.uid.toString2(),
                            item.if_fans.toInt(0),
                            position
                        )
                    }
                    else -> {
                        // A tap on any other child view opens that user's center page.
                        activity?.startActivity<UserCenterActivity>("id" to item.uid.toString2())
                    }
                }
            }
        })
    }


    override fun injectComponent() {
        DaggerNotesComponent.builder()
            .activityComponent(mActivityComponent)
            .notesModule(NotesModule())
            .build()
            .inject(this)
        // Presenter results reach this fragment only through mView, so it is set right after
        // injection.
        mPresenter.mView = this
    }

    override fun onGetNotesResp(data: List<UserInfo>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        // A null or empty lastId means the server has no further page.
        if (lastId.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
        }
        // the current user is never listed
        val list = data?.filter { !isSelf(it.uid) }?.toMutableList()
        if (list.isNotEmpty()) {
            // This check runs before the cursor is updated at the end of the branch, so it still
            // reflects the request just answered.
            if (isRefresh()) {
                mAdapter.setNewData(list)
                mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                mAdapter.addData(list!!)
            }
            // A null lastId is stored as "" rather than "0", so later results are appended instead
            // of replacing the list.
            mCurrentPageId = lastId ?: ""
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        } else if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
            mAdapter.setNewData(null)
            mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
        } else {
            mCurrentPageId = ""
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    // the first page is requested with page id "0"
    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }

    override fun onFollow(status: Int, position: Int) {
        // The returned status is stored as text, so the next tap on this row sends it back as the
        // current value.
        mAdapter.getItem(position)?.if_fans = status.toString()
        mAdapter.notifyItemChanged(position)
    }

    override fun onRefresh(showLoadView: Boolean) {
        // Resetting to "0" makes isRefresh true, so the coming result replaces the rows.
        mCurrentPageId = "0"
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        mPresenter.getFollowList(mUid, mCurrentPageId)
    }

    override fun showEmptyView() = mAdapter.data.isEmpty()
}
