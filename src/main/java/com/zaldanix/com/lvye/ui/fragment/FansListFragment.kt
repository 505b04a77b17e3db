/*
 * Shows a paged list of users for the uid passed as "key_id", fetched through
 * FansListPresenter.getFansList, and lets each row be followed, unfollowed or opened as a user
 * page. injectComponent gets the presenter from Dagger and makes this fragment its view;
 * onActivityCreated then builds the list, wires listeners and starts the first load. Paging is
 * driven by mCurrentPageId: "0" means refresh, and each response's lastId becomes the cursor for
 * the next load-more. onGetNotesResp decides between replacing rows, appending, showing the empty
 * state or ending paging, while onFollow applies follow results to single rows.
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
import com.green.baselibrary.ext.Otherwise
import com.green.baselibrary.ext.WithData
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isSelf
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

class FansListFragment : BaseMvpFragment<FansListPresenter>(), UserListView {

    /**
     * Paging cursor: "0" marks a refresh, otherwise it holds the previous response's lastId; it
     * becomes "" once an empty load-more ends paging.
     */
    private var mCurrentPageId: String = "0"

    private lateinit var mUid: String
    /**
     * Result of isSelf for mUid; it picks the empty-state text and is passed negated to the
     * adapter.
     */
    private var mSelf = false
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: UsersFollowAdapter


    companion object {
        fun newInstance(id: String) = FansListFragment().apply {
            arguments = Bundle().apply {
                putString("key_id", id)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "key_id" falls back to "0"; with no arguments at all the null result turns
        // into the string "null" through Kotlin's nullable toString().
        mUid = (arguments?.getString("key_id", "0")).toString()
        mSelf = isSelf(mUid)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        onRefresh(true)
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule()).build().inject(this)
        // Set right after injection so presenter callbacks such as onGetNotesResp and onFollow
        // reach this fragment.
        mPresenter.mView = this
    }

    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        // With no context the null branch reaches !! and throws, so this must run while attached,
        // as it does from onActivityCreated.
        mAdapter = if (context != null) {
            UsersFollowAdapter(R.layout.item_user_follow, 1, !mSelf)
        } else {
            null
        }!!
        mRecyclerView.adapter = mAdapter
        // Own list shows text34 when empty, someone else's shows text47
        val emptyExt = if (mSelf) WithData(getString(R.string.text34)) else Otherwise
        val emptyText = when (emptyExt) {
            is Otherwise -> getString(R.string.text47)
            is WithData -> emptyExt.data
        }
        mMultiStateView.setEmptyView(text = emptyText)
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        // Load-more sends whatever cursor the last response left, so it follows the previous page
        // rather than restarting.
        mRefreshLayout.setOnLoadMoreListener { mPresenter.getFansList(mUid,mCurrentPageId) }

        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // A null adapter or item makes this non-null cast throw.
                val item: UserInfo =
                    adapter?.getItem(position) as UserInfo
                // Both follow buttons send the row's uid, its if_fans converted by toInt(0), and
                // the position so onFollow can update that row; any other child click opens the
                // user's page.
                when (view.id) {
                    R.id.mFollowBtn,
                    R.id.mFollowedBtn -> mPresenter.onFollow(item.uid.toString2(),item.if_fans.toInt(0),position)
                    else -> activity?.startActivity<UserCenterActivity>("id" to (item.uid.toString2()))
                }

            }
        })
    }

    override fun showEmptyView() = mAdapter.data.isEmpty()

    override fun onCollectResult(data: List<NotesResp>?, lastId: String?) {
    }

    override fun onGetNotesResp(data: List<UserInfo>?, lastId: String?) {
        // Both spinners stop on every response, and an empty or null lastId also marks that no
        // further pages exist.
        mRefreshLayout.finishRefresh()
        if (lastId.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
        }
        // Example: on a refresh with cursor "0", a page of users with lastId "42" replaces the
        // rows, scrolls to the top with a 50px offset and stores "42", so the next load-more sends
        // "42" and appends.
        if (data != null && data.isNotEmpty()) {
            if (isRefresh()) {
                mAdapter.setNewData(data)
                mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                mAdapter.addData(data)
            }
            mCurrentPageId = lastId ?: ""
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        } else {
            // An empty page during the first load or a refresh clears the rows and shows the empty
            // view; an empty load-more keeps existing rows and only ends paging.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
                mAdapter.setNewData(null)
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Only the exact string "0" counts, so once the cursor moves on, or becomes "", responses are
     * appended instead of replacing.
     */
    private fun isRefresh() = mCurrentPageId == "0"

    override fun onComment(model: NotesResp, index: Int) {
    }

    override fun onFollow(status: Int, position: Int) {
        // Writes the new follow status into the row's item and redraws just that row; if no item
        // exists at that position, nothing is written but the row is still notified.
        mAdapter.getItem(position)?.if_fans = status.toString()
        mAdapter.notifyItemChanged(position)
    }

    override fun onRefresh(showLoadView: Boolean) {
        // The cursor is reset to "0" before the request so the response is handled as a refresh;
        // showLoadView only decides whether the loading state is shown first.
        if (showLoadView) mMultiStateView.startLoading()
        mCurrentPageId = "0"
        mPresenter.getFansList(mUid,mCurrentPageId)
    }

    override fun getMultiStateView(): MultiStateView = mMultiStateView
}
