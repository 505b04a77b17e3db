/*
 * Shows a two-column staggered grid of notes for the id passed in the arguments, loading them page
 * by page through the presenter and opening a detail or video screen when one is tapped. Paging
 * rests on one cursor string: "0" asks for the first page, the last id returned by the presenter
 * asks for the next, and an empty string is left after an empty follow-up page. Every reload path
 * resets the cursor to "0" before calling loadNotes, and onGetNotesResp reads that value to decide
 * whether to replace or append. onCreate sets mId and registers the upload listener before
 * onActivityCreated builds the views and starts the first load; onDestroy unregisters the
 * listener.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aliyun.demo.R
import com.green.baselibrary.common.ItemSpacingDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.event.NoteActionListener
import com.green.baselibrary.event.UploadManager
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.view.ViewUtils
import com.green.baselibrary.widget.adapter.BaseListAdapter
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.NotesPresenter3
import com.green.team.presenter.view.NotesSearchView
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.adapter.NotesAdapter
import com.green.videosdk.ui.MainVideoActivity
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notes2.*
import org.jetbrains.anko.startActivity

class NotesSelfFragment : BaseMvpFragment<NotesPresenter3>(), NotesSearchView {

    private lateinit var mAdapter: NotesAdapter
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var mId: String
    private var mRefreshTag: Boolean = false
    /**
     * Paging cursor sent to loadNotes; isRefresh treats "0" as a first-page request.
     */
    private var mCurrentPageId: String = "0"

    companion object {
        fun newInstance(id: String = "0"): NotesSelfFragment {
            val fragment = NotesSelfFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }


    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    /**
     * Registered with the upload manager singleton: a removed note is dropped from the adapter in
     * place, while a general change reloads from the first page.
     */
    private val onUserActionListener = object : NoteActionListener {
        override fun onNoteRemoved(noteId: String) {
            mAdapter.removeNote(noteId)
        }

        override fun onNotesChanged() {
            mCurrentPageId = "0"
            mPresenter.loadNotes(mId, mCurrentPageId)
        }
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mCurrentPageId = "0"
                mPresenter.loadNotes(mId, mCurrentPageId)
            }
        })
        // Sends whatever cursor the last response left, which is either that response's last id or
        // an empty string.
        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                mPresenter.loadNotes(mId, mCurrentPageId)
            }

        })


        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                // Types 1, 3 and 4 open the note detail screen and type 2 opens the video screen,
                // all with key_type 1. Any other type, a null note_id or a detached fragment does
                // nothing.
                when (item.type.toInt()) {
                    1 -> {
                        item.note_id?.let { noteId ->
                            activity?.run {
                                this.startActivity<NoteDetailActivity>("key_id" to noteId, "key_type" to 1)
                            }
                        }
                    }
                    2 -> {
                        item.note_id?.let { noteId ->
                            activity?.run {
                                this.startActivity<MainVideoActivity>("key_id" to noteId, "key_type" to 1)
                            }
                        }
                    }
                    3, 4 -> {
                        item.note_id?.let { noteId ->
                            activity?.run {
                                this.startActivity<NoteDetailActivity>("key_id" to noteId, "key_type" to 1)
                            }
                        }
                    }
                }
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Makes the staggered layout recompute which column each item sits in whenever
                // scrolling starts or stops.
                mGridLayoutManager.invalidateSpanAssignments()
            }
        })
    }

    fun onFollow(status: Int, position: Int) {}

    override fun injectComponent() {
        DaggerUserComponent.builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build().inject(this)
        // Runs only after inject, because mPresenter is not set until then.
        mPresenter.attachView(this)
    }

    override fun showEmptyView(): Boolean {
        return mAdapter.dataList.isEmpty()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UploadManager.UploadManagerHolder.instance.addListener(onUserActionListener)
        // If the argument is missing, toString on the null gives the text "null" rather than "0".
        mId = arguments?.getString("key_id").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_notes2, null)
    }


    override fun onGetNotesResp(data: MutableList<NotesResp>?, lastId: String?) {
        // Both indicators are stopped because this callback serves refresh and load-more alike.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data == null || data.isEmpty()) {
            // An empty first load still shows the loading state from onRefresh, so it becomes the
            // empty view. An empty later page instead marks the end of the list.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        } else {
            // With the cursor at "0" the list is replaced and scrolled back to the top.
            if (isRefresh()) {
                mAdapter.setData(data)
                mGridLayoutManager.scrollToPositionWithOffset(0, 50);
            } else {
                // Example: with 20 items held and 10 received, the new items fill positions 20 to
                // 29.
                val positionStart = mAdapter.dataList.size
                mAdapter.addData(data)
                mAdapter.notifyItemRangeChanged(positionStart, data.size)
            }
            // A null last id leaves the cursor empty.
            mCurrentPageId = lastId ?: ""
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        }
    }

    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }


    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // Needs an attached context; without one the !! throws.
        mAdapter = context?.let { NotesAdapter(it) }!!
        mRecyclerView.adapter = mAdapter
        val spacing = resources.getDimension(R.dimen.spacing).toInt()
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(spacing))
        // The empty-view text depends on whether mId is "0".
        ViewUtils.showEmpty(mMultiStateView, R.drawable.icon_empty_note, getString(if (mId == "0") R.string.text40 else R.string.text45))
    }

    override fun onRefresh() {
        mCurrentPageId = "0"
        // The loading state set here is what onGetNotesResp checks to choose the empty view.
        ViewUtils.showLoading(mMultiStateView)
        mPresenter.loadNotes(mId, mCurrentPageId)
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared before reloading, so each set flag gives one reload.
        if (mRefreshTag) {
            mRefreshTag = false
            mCurrentPageId = "0"
            mPresenter.loadNotes(mId, mCurrentPageId)
        }
    }


    override fun onDestroy() {
        // Unregistered before super so the singleton stops calling into this fragment once it is
        // destroyed.
        UploadManager.UploadManagerHolder.instance.removeListener(onUserActionListener)
        super.onDestroy()
    }
}
