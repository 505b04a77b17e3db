/*
 * Lists the fans of the user whose id arrives in the arguments, in pages driven by a cursor.
 * Pull-to-refresh and the initial load send "0", load-more sends the last id returned, and
 * onGetNotesResp either replaces or appends the adapter data. Follow taps go to the presenter with
 * the row position, and onFollow writes the new status back into that row. The lifecycle order
 * matters: onCreate reads the uid, onCreateView inflates, and onActivityCreated wires the views
 * and listeners before the first request.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.StringUtils
import com.green.team.R.id as TeamId
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.FansPresenter
import com.green.team.presenter.view.FansView
import com.green.team.ui.UserCenterActivity
import com.green.team.ui.adapter.UsersFollowAdapter
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.aliyun.demo.R as DemoR
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.jetbrains.anko.startActivity

/**
 *    desc   : 我的粉丝列表
 **/
class FansListFragment : BaseMvpFragment<FansPresenter>(), FansView {


    /**
     * This is the page cursor. "0" asks for the first page, an empty string marks that the end was
     * reached, and any other value is the lastId of the previous page.
     */
    private var mCurrentPageId = "0"

    private lateinit var mUid: String

    private lateinit var mAdapter: UsersFollowAdapter

    private lateinit var mLinearLayoutManager: LinearLayoutManager


    companion object {
        /**
         * The id is stored under "key_id", which is the key onCreate reads.
         */
        fun newInstance(id: String): FansListFragment {
            return FansListFragment().apply {
                arguments = Bundle().apply {
                    putString("key_id", id)
                }
            }
        }
    }

    private fun initListener() {
        // A pull-refresh resets the cursor without showing the loading state, unlike onRefresh.
        requireView().findViewById<SmartRefreshLayout>(TeamId.mRefreshLayout).setOnRefreshListener {
            mCurrentPageId = "0"
            mPresenter.getFansList(mUid, mCurrentPageId)
        }

        requireView().findViewById<SmartRefreshLayout>(TeamId.mRefreshLayout).setOnLoadMoreListener {
            // Load-more sends whatever cursor the last response left behind.
            mPresenter.getFansList(mUid, mCurrentPageId)
        }
        requireView().findViewById<RecyclerView>(TeamId.mRecyclerView).addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // The item is taken from the position, so the cast assumes the adapter holds
                // UserInfo rows.
                val info = adapter?.getItem(position) as UserInfo
                when (view.id) {
                    R.id.mFollowedBtn,
                    R.id.mFollowBtn -> {
                        val uid = info.uid
                        // The current if_fans and the position are passed so the presenter can
                        // report the new status for this exact row through onFollow.
                        mPresenter.follow(uid,
                                StringUtils.toSafeInt(info.if_fans, 0),
                                position)
                    }
                    R.id.mUserLayout -> {
                        activity?.let {
                            it.startActivity<UserCenterActivity>("id" to info.uid)
                        }
                    }
                }
            }
        })
    }


    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        with(requireView().findViewById<RecyclerView>(TeamId.mRecyclerView)) {
            layoutManager = mLinearLayoutManager
        }
        // Type 1 puts every row into "followed you" mode.
        mAdapter = context?.let { UsersFollowAdapter(R.layout.item_user_follow, 1) }!!
        requireView().findViewById<RecyclerView>(TeamId.mRecyclerView).adapter = mAdapter
        ViewUtils.setEmptyState(requireView().findViewById(TeamId.mMultiStateView), DemoR.drawable.icon_empty_fans, getString(DemoR.string.text34))
    }


    /**
     * This must be checked before onGetNotesResp overwrites the cursor; otherwise the first page
     * would be appended instead of replacing the list.
     */
    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }

    override fun getMultiStateView(): MultiStateView? {
        return requireView().findViewById(TeamId.mMultiStateView)
    }

    /**
     * mPresenter is only usable after this injection and attachView, so both must happen before
     * any request.
     */
    override fun injectComponent() {

        val builder = DaggerUserComponent.builder()
        builder.activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build()
                .inject(this)

        mPresenter.attachView(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()

        // The initial load starts only after the adapter and listeners exist, so the response has
        // somewhere to go.
        onRefresh()
    }

    override fun onCollectResult(data: List<NotesResp>?, lastId: String?) {
        TODO("not implemented")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "key_id" falls back to "0".
        mUid = arguments?.getString("key_id", "0").toString()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    /**
     * The status is stored as a string in if_fans, so the adapter's rebind re-reads it and toggles
     * the buttons.
     */
    override fun onFollow(status: Int, position: Int) {
        mAdapter.getItem(position)?.if_fans = "$status"
        mAdapter.notifyItemChanged(position)
    }

    override fun onGetNotesResp(data: List<UserInfo>?, lastId: String?) {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(TeamId.mRefreshLayout)
        val multiStateView = requireView().findViewById<MultiStateView>(TeamId.mMultiStateView)
        refreshLayout.finishRefresh()
        // An empty lastId means the server has no further pages, so load-more is disabled.
        if (lastId.isNullOrEmpty()) {
            refreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            refreshLayout.finishLoadMore()
        }
        if (data.isNullOrEmpty()) {
            // Only the initial onRefresh leaves the state at LOADING, so an empty first page shows
            // the empty view. An empty pull-refresh or load-more instead clears the cursor and
            // stops loading more.
            if (multiStateView.viewState == MultiStateView.ViewState.LOADING) {
                multiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                mCurrentPageId = ""
                refreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            if (isRefresh()) {
                mAdapter.setNewData(data)
                // A refreshed list jumps back to the first item, offset by 50 pixels.
                mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                mAdapter.addData(data)
            }
            // Advancing the cursor here makes the next load-more continue after this page. For
            // example, a lastId of "57" is sent back on the next request.
            mCurrentPageId = lastId ?: ""
            multiStateView.viewState = MultiStateView.ViewState.CONTENT
        }
    }

    override fun onRefresh() {
        this.mCurrentPageId = "0"
        ViewUtils.showLoading(requireView().findViewById(TeamId.mMultiStateView))
        mPresenter.getFansList(mUid, mCurrentPageId)
    }

    override fun showEmptyView(): Boolean {
        // The base class can use this to decide whether the list counts as empty.
        return mAdapter.data.isEmpty()
    }


}
