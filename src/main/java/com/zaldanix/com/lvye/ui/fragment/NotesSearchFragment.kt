/*
 * Shows paged note search results for a keyword and search type in a two-column staggered grid,
 * using an MVP presenter. The fragment reads its keyword and type from its arguments and requests
 * the first page with page id "0". The presenter answers through onGetNotesResp with a list and
 * the id of the next page. mCurrentPageId is the shared paging state that refresh, load-more and
 * the response handler all read and update. A listener registered with UserCenter keeps agree
 * status and deleted notes in the adapter in step with actions made elsewhere.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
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
import kotlinx.android.synthetic.main.fragment_notes_search.*

/**
 *
 * 搜索
 */
class NotesSearchFragment : BaseMvpFragment<NotesSearchPresenter>(), NotesSelfView {

    // Paging cursor: "0" means the next response replaces the list, a lastId from the presenter is
    // sent back on load-more, and a value isEmpty reports as empty stops further loading.
    private var mCurrentPageId: String? = "0"
    private lateinit var mWord: String
    private var mType: Int = 0
    private lateinit var mAdapter: NotesAdapter
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    // Registered in onCreate and removed in onDestroy, so UserCenter only calls it while the
    // fragment exists.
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
        // If the argument is missing, calling toString on null gives the text "null", so mWord is
        // always initialized here.
        mWord = arguments?.getString("key_word").toString()
        mType = arguments?.getInt("key_type", 0) ?: 0
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    // Views and adapter must exist before initListener uses mAdapter, and the first request starts
    // with the loading state that the empty-result branch checks.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        onRefresh(true)
    }

    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // Throws if the fragment has no context at this point.
        mAdapter = context?.let { NotesAdapter(it) }!!
        mRecyclerView.adapter = mAdapter
        val spacing = resources.getDimension(R.dimen.spacing).toInt()
        mRecyclerView.addItemDecoration(SpacesItemDecoration(spacing))
        mMultiStateView.setEmptyView(R.drawable.icon_empty_search, getString(R.string.text46))
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
        mRefreshLayout.setOnLoadMoreListener {
            // After the cursor is cleared, load-more does nothing until a refresh resets it.
            if (isEmpty(mCurrentPageId)) {
                return@setOnLoadMoreListener
            }
            mPresenter.getSearchNotes(mWord, toString2(mCurrentPageId), mType)
        }

        mAdapter.setOnItemClickListener(OnItemClickListenerImpl())
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule()).build().inject(this)
        mPresenter.mView = this
    }

    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data!= null && data.isNotEmpty()) {
            // A cursor of "0" marks a first page or pull-to-refresh, so the whole list is
            // replaced.
            if (isRefresh()) {
                mAdapter.dataList.clear()
                mAdapter.dataList.addAll(data)
                // A single result gets a blank NotesResp appended, so the adapter holds two
                // entries.
                if (data.size == 1) {
                    mAdapter.dataList.add(NotesResp())
                }
                mAdapter.notifyDataSetChanged()
                mGridLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                // The old size is where the new items start; for example 10 existing items plus 6
                // new ones notify positions 10 to 15.
                val size = mAdapter.dataList.size
                mAdapter.addData(data)
                mAdapter.notifyItemRangeChanged(size, data.size)
            }
            // The cursor only advances on a non-empty result; an empty lastId ends paging right
            // away.
            mCurrentPageId = lastId
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
            if (isEmpty(mCurrentPageId)) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            // An empty result for the first page clears the list and shows the empty state; any
            // other empty result ends paging and leaves the current list in place.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
                mAdapter.dataList.clear()
                mAdapter.notifyDataSetChanged()
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                // Clearing the cursor makes later load-more calls return early.
                mCurrentPageId = null
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    private fun isRefresh(): Boolean = mCurrentPageId == "0"


    override fun onFollow(status: Int, position: Int) {
    }

    // Resetting the cursor to "0" makes onGetNotesResp treat the reply as a refresh;
    // pull-to-refresh calls this without the loading view.
    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        mCurrentPageId = "0"
        mPresenter.getSearchNotes(mWord, toString2(mCurrentPageId), mType)
    }

    override fun getMultiStateView() = mMultiStateView

    override fun showEmptyView(): Boolean {
        // True only when the adapter holds no items.
        return mAdapter.dataList.isEmpty()
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    companion object {
        /**
         * Stores the keyword and type under the keys onCreate reads; type defaults to 0.
         */
        fun newInstance(keyWord: String, searchType: Int = 0): NotesSearchFragment {
            val notesSearchFragment = NotesSearchFragment()
            val bundle = Bundle()
            bundle.putString("key_word", keyWord)
            bundle.putInt("key_type", searchType)
            notesSearchFragment.arguments = bundle
            return notesSearchFragment
        }
    }

}
