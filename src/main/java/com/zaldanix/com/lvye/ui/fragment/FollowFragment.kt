/*
 * Shows a two-column staggered feed of notes with pull-to-refresh and load-more, sending requests
 * to NotesFollowPresenter and taking its answers through the NoteFollowView callbacks. A refresh
 * resets the cursor mLastId to "0" and calls getNoteRecommendFollow. onGetNoteFollowResp then
 * replaces the list while the cursor is "0" and appends otherwise, storing the next cursor and the
 * mFollowed flag that picks which presenter method load-more calls. Follow taps go to the
 * presenter, and onFollow writes the new state into the recommended-users item. A UserCenter
 * listener, added in onCreate and removed in onDestroy, passes likes and deletions to the adapter.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.impl.OnItemClickListenerImpl
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesRecommendComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesFollowPresenter
import com.zaldanix.com.lvye.presenter.view.NoteFollowView
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import com.zaldanix.com.lvye.ui.view.NoteRecommendUserView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.jetbrains.anko.toast

class FollowFragment : BaseMvpFragment<NotesFollowPresenter>(), NoteFollowView {

    companion object {
        /**
         * Stores the TabInfo under "key_tab_info", where onCreate reads it back, so the fragment
         * must be built this way or the non-null cast there throws.
         */
        fun newInstance(tabInfo: TabInfo): FollowFragment {
            return FollowFragment().apply {
                val bundle = Bundle().apply {
                    putSerializable("key_tab_info", tabInfo)
                }
                arguments = bundle
            }
        }
    }

    private lateinit var mTabInfo: TabInfo
    private lateinit var mAdapter: NoteDetailAdapter
    private lateinit var mLayoutManager: StaggeredGridLayoutManager
    //分页id
    private var mLastId = "0"
    /**
     * Set by each onGetNoteFollowResp; true sends load-more to getNoteRecommendFollow, false to
     * getRecommendNotes.
     */
    private var mFollowed: Boolean = false
    
    /**
     * Kept as a field so the same instance can be removed in onDestroy; it forwards like changes
     * and note deletions to the adapter by id.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onAgree(id: String, status: Int) {
            mAdapter.onAgree(id, status)
        }

        override fun onDeleteNote(noteId: String) {
            mAdapter.remove(noteId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTabInfo = arguments?.getSerializable("key_tab_info") as TabInfo
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_follow, null)
    }

    /**
     * initView must run first, because it creates mAdapter, which initListener and every presenter
     * callback use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        val mMultiStateView = requireView().findViewById<MultiStateView>(R.id.mMultiStateView)
        mMultiStateView.startLoading()
        onRefresh(true)
        initListener()
    }

    private fun initListener() {
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // Pull-to-refresh restarts the feed from the first page through onRefresh.
                this@FollowFragment.onRefresh()
            }
        })

        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Both branches page with the same mLastId cursor; which request goes out depends
                // on the mFollowed value from the last feed response.
                if (mFollowed) {
                    mPresenter.getNoteRecommendFollow(mLastId)
                } else {
                    mPresenter.getRecommendNotes(mLastId)
                }
            }
        })

        mAdapter.setOnItemClickListener(OnItemClickListenerImpl())

        mAdapter.setOnItemChildClickListener(object : NoteDetailAdapter.OnItemChildClickListenerImpl() {
            override fun follow(model: NotesResp, index: Int) {
                // An if_fans of "0" is treated as not yet followed, so the tap follows; any other
                // value unfollows. A null uid sends nothing, and the index is passed on so
                // onFollow can find the entry again.
                if (model.if_fans == "0") {
                    model.uid?.let { mPresenter.follow(it, index) }
                } else {
                    model.uid?.let { mPresenter.delFollow(it, index) }
                }
            }

        })
    }

    private fun initView() {
        // The !! throws if there is no context; this runs from onActivityCreated, when one is
        // attached.
        mAdapter = context?.let { NoteDetailAdapter(it) }!!
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // GAP_HANDLING_NONE stops the layout manager from moving items between the two columns to
        // close gaps.
        mLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = mLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).isNestedScrollingEnabled = false
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mAdapter
        val spacing = resources.getDimension(R.dimen.spacing).toInt()
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(SpacesItemDecoration(spacing))
        requireView()
                .findViewById<MultiStateView>(R.id.mMultiStateView)
                .setEmptyView(R.drawable.icon_empty_note, getString(R.string.text_empty))
    }

    override fun injectComponent() {
        DaggerNotesRecommendComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule()).build().inject(this)
        // The presenter needs this view reference before any request is made, or its results have
        // nowhere to go.
        mPresenter.mView = this
    }

    override fun onLoadMoreData(notes: List<NotesResp>?, lastId: String?) {
        // A null lastId ends paging and leaves the cursor unchanged; otherwise the cursor moves to
        // lastId.
        if (lastId == null) {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
            mLastId = lastId
        }
        // The size is read before adding, so the insert range starts after the old rows: with 20
        // items and 8 new ones, notifyItemRangeInserted(20, 8).
        val position = mAdapter.dataList.size
        if (!notes.isNullOrEmpty()) {
            mAdapter.dataList.addAll(notes)
            mAdapter.notifyItemRangeInserted(position, notes.size)
        } else {
            requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
        }
    }

    override fun onGetNoteFollowResp(notes: List<NotesResp>, lastId: String?, followed: Boolean) {
        // Both are finished because this callback answers both a refresh and a load-more sent
        // through getNoteRecommendFollow.
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishRefresh()
        requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMore()
        mFollowed = followed
        if (notes.isNotEmpty()) {
            // A cursor of "0" means onRefresh has just run, so the page replaces the list instead
            // of being appended.
            if (mLastId == "0") {
                mAdapter.setData(notes)
            } else {
                val position = mAdapter.dataList.size
                // items of view type 10 are only kept on the first page
                val appended = notes.filter { it.viewType != 10 }
                // The inserted count is the filtered size: 12 notes, 2 of them with viewType 10,
                // add 10 rows at the old end.
                mAdapter.dataList.addAll(appended)
                mAdapter.notifyItemRangeInserted(position, appended.size)
            }
            // The next cursor is stored first, and an empty lastId then closes load-more for this
            // feed.
            mLastId = lastId.toString2()
            if (lastId.isEmpty()) {
                requireView().findViewById<SmartRefreshLayout>(R.id.mRefreshLayout).finishLoadMoreWithNoMoreData()
            }
            requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.ViewState.CONTENT
        } else {
            // An empty page while the loading state is still shown, as after onRefresh(true),
            // shows the empty view. An empty page in any other state only shows a toast and keeps
            // the current list.
            if (requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState == MultiStateView.ViewState.LOADING) {
                requireView().findViewById<MultiStateView>(R.id.mMultiStateView).viewState = MultiStateView.ViewState.EMPTY
            } else {
                activity?.toast("数据加载失败")
            }
        }
    }

    override fun onFollow(resp: StatusResp, index: Int, status: Int) {
        // Stays -1 unless the list holds an item with viewType 7.
        var position: Int = -1
        // find the recommended-users item (view type 7) and update the followed user
        for ((count, item) in mAdapter.dataList.withIndex()) {
            item.let {
                if (item.viewType == 7) {
                    position = count
                    item.followList?.get(index)?.if_fans = status.toString()
                    item.followList?.get(index)?.index = position
                    return@let
                }
            }
            if (position != -1) {
                break
            }
        }
        // A status of 1 is reported as a successful follow, and any other value as a cancel.
        if (status == 1) {
            activity?.toast("关注成功")
        } else {
            activity?.toast("取消成功")
        }
        // Only a bound view holder is updated in place; for an off-screen row
        // findViewHolderForAdapterPosition returns null, and only the data is changed.
        if (position >= 0) {
            val itemView = requireView().findViewById<RecyclerView>(R.id.mRecyclerView).findViewHolderForAdapterPosition(position)?.itemView
            (itemView as? NoteRecommendUserView)?.updateItem(index, status)
        }
    }

    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) requireView().findViewById<MultiStateView>(R.id.mMultiStateView).startLoading()
        // Resetting the cursor here makes onGetNoteFollowResp replace the list rather than append
        // to it.
        mLastId = "0"
        mPresenter.getNoteRecommendFollow()
    }

    override fun getMultiStateView(): MultiStateView {
        return requireView().findViewById<MultiStateView>(R.id.mMultiStateView)
    }

    /**
     * Emptiness is judged from the adapter's data only, so a list emptied by onDeleteNote also
     * counts as empty.
     */
    override fun showEmptyView(): Boolean {
        return mAdapter.dataList.isEmpty()
    }
}
