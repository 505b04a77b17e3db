/*
 * Shows one tab's notes as a two-column staggered list whose pages are fetched through a cursor.
 * onCreate reads the TabInfo from the arguments and subscribes to UserCenter actions.
 * onActivityCreated builds the views and listeners, then loads the first page. Pull-to-refresh and
 * load-more call the presenter, which answers through onGetNotesResp. That callback uses
 * mCurrentPageId "0" to choose between replacing and appending rows, then stores the next cursor
 * and page.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.impl.OnItemClickListenerImpl
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesPresenter
import com.zaldanix.com.lvye.presenter.view.NotesView
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_notes.*

class NotesFragment : BaseMvpFragment<NotesPresenter>(), NotesView {

    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager

    private lateinit var mAdapter: NotesAdapter


    /**
     * 分页游标，"0" 表示首页
     */
    private var mCurrentPageId: String = "0"

    /**
     * 当前列表页
     */
    private var mCurrentPage: String = "1"


    // Set true by the first pull-to-refresh and never reset here; after that, refreshes use
    // refresh_url when it is non-empty.
    private var isRandom = false

    private lateinit var mTabInfo: TabInfo


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Needs the "key_tab_info" entry that newInstance stores; if it is missing, the null cast
        // to TabInfo throws.
        mTabInfo = arguments?.getSerializable("key_tab_info") as TabInfo
        // Paired with the removal in onDestroy.
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_notes, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.e("BDLocation>>> NotesFragment onActivityCreated")
        initView()
        initListener()
        // The first load shows the loading view; pull-to-refresh does not.
        onRefresh(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    private fun initView() {


        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        mAdapter = NotesAdapter(context = context!!)
        mRecyclerView.adapter = mAdapter
        // With GAP_HANDLING_NONE, the layout manager does not move items between the two spans to
        // close gaps.
        mGridLayoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE

        val spacing = resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(
            SpacesItemDecoration(
                spacing.toInt()
            )
        )
        Logger.e("mMultiStateView " + mMultiStateView.viewState)
        // Tab type "3" gets its own empty illustration and text, and sends flag 1 instead of 0 on
        // every request.
        if (mTabInfo.type == "3") {
            mMultiStateView.setEmptyView(R.drawable.icon_empty_aa, getString(R.string.text_aa_empty))
        } else {
            mMultiStateView.setEmptyView(R.drawable.icon_empty_note, getString(R.string.text_empty))
        }

    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            isRandom = true
            onRefresh()
        }

        // Load-more reuses the cursor and page from the last response and does not reset them.
        mRefreshLayout.setOnLoadMoreListener {
            mPresenter.getNotes(
                mTabInfo.url ?: "", mCurrentPageId,
                if (mTabInfo.type == "3") 1 else 0,
                mCurrentPage
            )
        }
        mAdapter.setOnItemClickListener(OnItemClickListenerImpl())

    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent)
            .notesModule(
                NotesModule()
            ).build().inject(this)
        // The presenter delivers results only through this view reference, so it must be set after
        // injection.
        mPresenter.mView = this

    }

    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?, lastPage: String?) {
        Logger.e("BDLocation>>> NotesFragment onGetNotesResp")
        // Both animations are stopped because one callback serves refresh and load-more alike.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data.isNotEmpty()) {
            // A cursor still at "0" means this response answers a first-page request, so it
            // replaces the list.
            if (isRefresh()) {
                mAdapter.dataList.clear()
                mAdapter.dataList.addAll(data!!)

                // For example, one returned note gives a list size of 2.
                if (data.size == 1) {
                    //只有一条数据时补一个空占位项
                    mAdapter.dataList.add(NotesResp())
                }
                mAdapter.notifyDataSetChanged()

                // Jumps back to the first item, 50 px below the top edge.
                mGridLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                val dataSize = mAdapter.dataList.size
                mAdapter.addData(data!!)
                // For example, with 10 existing rows and 5 new ones, this notifies positions 10 to
                // 14.
                mAdapter.notifyItemRangeChanged(dataSize, data.size)
            }
            // An empty lastId means there are no more pages; the cursor is left unchanged.
            if (lastId.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mCurrentPageId = lastId ?: ""
                mCurrentPage = lastPage ?: ""
            }
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        } else {
            if (isRefresh()) {

                mAdapter.dataList.clear()
                mAdapter.notifyDataSetChanged()
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY

            } else {
                // An empty later page while still LOADING shows the empty view. Otherwise the
                // cursor becomes "" and the page "1", and load-more is closed.
                if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                    mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
                } else {
                    mCurrentPageId = ""
                    mCurrentPage = "1"
                    mRefreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

        }
    }

    // "0" is the first-page sentinel that onRefresh and autoRefresh set.
    private fun isRefresh() = mCurrentPageId == "0"

    // Any row with the same aa_id is removed first, so the note appears once, at the top, tagged
    // with the given type.
    fun addData(notesResp: NotesResp, type: Int) {
        mAdapter.remove(notesResp.aa_id ?: "")
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        notesResp.type = type.toString2()
        mAdapter.dataList.add(0, notesResp)
        mAdapter.notifyDataSetChanged()
    }

    fun autoRefresh() {
        // The synthetic view property is null when no view exists, so the call is skipped.
        if (mRefreshLayout == null) {
            return
        }
        mCurrentPageId = "0"
        // This fires the refresh listener set in initListener, which also sets isRandom.
        mRefreshLayout.autoRefresh()
    }

    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        // Resetting the cursor makes onGetNotesResp replace the list rather than append to it.
        this.mCurrentPageId = "0"
        mCurrentPage = "1"
        mPresenter.getNotes(
            (if (isRandom && mTabInfo.refresh_url.isNotEmpty()) mTabInfo.refresh_url else mTabInfo.url) ?: "",
            mCurrentPageId,
            if (mTabInfo.type == "3") 1 else 0, mCurrentPage
        )
    }

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    // The list counts as empty only when the adapter holds no rows.
    override fun showEmptyView() = mAdapter.dataList.isEmpty()

    override fun onError(status: Int, text: String) {
        super.onError(status, text)

        // With no rows, only the base error handling runs; otherwise load-more is closed.
        if (showEmptyView()) {
            return
        }

        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }

    private val onUserActionListener = object : OnUserActionListener() {
        // Likes, cancellations and deletions made elsewhere are mirrored into this list without a
        // reload, except that an AA cancel reloads type "3" tabs quietly.
        override fun onAgree(id: String, status: Int) {
            mAdapter.onAgree(id, status)
        }

        override fun onAACancel(type: String?, type2: String?) {
            if (mTabInfo.type == "3") {
                onRefresh(false)
            }
        }

        override fun onDeleteNote(noteId: String) {
            mAdapter.remove(noteId)
        }

    }

    companion object {
        /**
         * Stores the TabInfo under the key that onCreate reads.
         */
        fun newInstance(tabInfo: TabInfo) = NotesFragment().apply {
            Bundle().apply {
                putSerializable("key_tab_info", tabInfo)
            }.also { arguments = it }
        }
    }
}
