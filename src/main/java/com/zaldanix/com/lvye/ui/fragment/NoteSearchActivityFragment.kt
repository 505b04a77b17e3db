/*
 * Shows the notes found for a search word as a two-column staggered grid, with pull-to-refresh and
 * paged load-more. The word and type come from the arguments that newInstance sets, and onCreate
 * reads them back. Each request goes to the presenter's getSearchNotes with a page id, and the
 * answer arrives in onGetNotesResp, which either replaces or appends the list. mCurrentPageId
 * drives the cycle: "0" marks a refresh, a returned lastId names the next page, and an empty or
 * null id stops paging. A UserCenter listener is registered in onCreate and removed in onDestroy,
 * and it keeps likes and deletions in step with the adapter.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.onClick
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.impl.OnItemClickListenerImpl
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesSearchPresenter
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notes_search_activity.*

/**
 * 文字搜索结果页面
 */
class NoteSearchActivityFragment : BaseMvpFragment<NotesSearchPresenter>(), NotesSelfView {

    private lateinit var mAdapter: NotesAdapter

    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager

    //当前页码
    private var mCurrentPageId: String? = "0"

    // Holds the search text sent with every request and is set once in onCreate.
    private lateinit var mWord: String

    // Holds the search type sent with every request; it is 0 unless newInstance was given another
    // value.
    private var mType: Int = 0

    // 用户点赞、删除笔记的监听
    private val onUserActionListener = object : OnUserActionListener() {
        // Passes the like change to the adapter, which finds the note by id.
        override fun onAgree(id: String, status: Int) {
            (mAdapter.onAgree(id, status))
        }

        override fun onDeleteNote(noteId: String) {
            // Drops a deleted note from the adapter by its id.
            mAdapter.remove(noteId)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the argument is missing, Kotlin's toString() on null yields the text "null", so mWord
        // is never a Kotlin null.
        mWord = arguments?.getString("key_word").toString()
        mType = arguments?.getInt("key_type", 0) ?: 0
        // This registration is undone in onDestroy.
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search_activity, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initView()
        initListener()

        // The first load passes true so the loading state shows until the first answer arrives.
        onRefresh(true)
    }

    /**
     * 功能描述:设置视图
     */
    private fun initView() {
        // Two columns that scroll vertically.
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        mAdapter = NotesAdapter(context = context!!)
        mRecyclerView.adapter = mAdapter


        // getDimension returns pixels as a float, and toInt() truncates it, so 12.6 becomes 12.
        val space = this.resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(SpacesItemDecoration(space.toInt()))

        mMultiStateView.setEmptyView(R.drawable.icon_empty_search, getString(R.string.text46))

    }

    /**
     * 功能描述:设置监听器
     */
    private fun initListener() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                this@NoteSearchActivityFragment.onRefresh()
            }
        })

        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                //无更多数据
                if (mCurrentPageId.isEmpty()) {
                    return
                }

                // The page id is the lastId that the previous answer stored in mCurrentPageId.
                mPresenter.getSearchNotes(mWord, mCurrentPageId.toString2(), mType)
            }
        })
        mAdapter.setOnItemClickListener(OnItemClickListenerImpl())

        mDestinationIv.onClick {
            (showPopupWindow())
        }
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build()
                .inject(this)
        // The presenter reports its results back through this view, so this must be set before any
        // request is made.
        mPresenter.mView = this
    }

    private fun showPopupWindow() {
    }

    /**
     * 获取笔记列表返回
     * @param data 笔记列表
     * @param lastId 下一页的起始id，为空则表示没有更多数据了
     */
    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?) {
        // Both loaders are finished because the answer may belong to either a refresh or a
        // load-more.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()

        if (!data.isNullOrEmpty()) {
            // Each item is tagged with viewType 2 before it is added.
            data.forEach { item ->
                item.viewType = 2
            }

            // true: 刷新
            if (isRefresh()) {
                mAdapter.dataList.clear()

                mAdapter.dataList.addAll(data)

                // A single result is padded with an empty NotesResp, so one hit gives the adapter
                // two entries.
                if (data.size == 1) {
                    mAdapter.dataList.add(NotesResp())
                }
                mAdapter.notifyDataSetChanged()

                // Returns to the top, offset by 50 pixels.
                mGridLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                // With 20 items already shown and 10 new ones, the changed range starts at 20 and
                // covers positions 20 to 29.
                val positionStart = mAdapter.dataList.size

                mAdapter.addData(data)


                mAdapter.notifyItemRangeChanged(positionStart, data.size)
            }

            // Leaving "0" here means the next answer counts as a load-more unless onRefresh resets
            // the id.
            mCurrentPageId = lastId

            // 显示 正常view
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT

            if (mCurrentPageId.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()

            }
        } else {
            // An empty answer for the first page clears the list and shows the empty state.
            // Otherwise it ends paging, and the null id makes later load-more calls return early.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
                mAdapter.dataList.clear()
                mAdapter.notifyDataSetChanged()
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                mCurrentPageId = null

                mRefreshLayout.finishLoadMoreWithNoMoreData()

            }
        }
    }

    // Returns true only while mCurrentPageId is still "0", that is, from onRefresh until a
    // non-empty answer replaces it.
    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }


    companion object {

        /**
         * Writes the same keys that onCreate reads, and the type defaults to 0.
         */
        fun newInstance(key: String, type: Int = 0) = NoteSearchActivityFragment().apply {
            arguments = Bundle().apply {
                putString("key_word", key)
                putInt("key_type", type)
            }
        }
    }

    override fun onFollow(status: Int, position: Int) {

    }

    // Pull-to-refresh calls this without an argument, and the first load passes true so the
    // loading view shows.
    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) {
            mMultiStateView.startLoading()
        }

        // Resetting to "0" makes onGetNotesResp treat the answer as a refresh.
        mCurrentPageId = "0"
        mPresenter.getSearchNotes(mWord, mCurrentPageId.toString2(), mType)
    }

    override fun getMultiStateView(): MultiStateView = mMultiStateView;

    override fun showEmptyView(): Boolean {
        // Returns true when the adapter holds no notes.
        return mAdapter.dataList.isEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This removes the listener added in onCreate, so UserCenter stops calling into this
        // fragment's adapter.
        UserCenter.removeUserActionListener(onUserActionListener)
    }
}
