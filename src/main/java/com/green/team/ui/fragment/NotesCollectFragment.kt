/*
 * Shows a user's collected notes in a two-column staggered grid and pages through them with
 * NotesPresenter3, using a cursor kept in mCurrentPageId. The owner id arrives in the arguments
 * under key_id and is read in onCreate. Every load passes that id and the cursor, and the
 * presenter answers through onGetNotesResp, which replaces or appends rows and moves the cursor
 * on. Loads start on first display, on pull-to-refresh, on load-more and whenever UploadManager
 * reports a note action; the listener for those actions is added in onCreate and removed in
 * onDestroy. initView must run before initListener, because the listeners use the adapter and
 * layout manager it creates.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aliyun.demo.R as AliyunR
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.common.ItemSpacingDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.event.NoteActionListener
import com.green.baselibrary.event.UploadManager
import com.green.baselibrary.widget.adapter.BaseListAdapter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.NotesPresenter3
import com.green.team.presenter.view.NotesSearchView
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.adapter.NotesAdapter
import com.green.videosdk.ui.MainVideoActivity
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notes2.*
import org.jetbrains.anko.internals.AnkoInternals

class NotesCollectFragment: BaseMvpFragment<NotesPresenter3>(), NotesSearchView {

    private lateinit var mAdapter: NotesAdapter
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var mId: String
    /**
     * Paging cursor: "0" asks for the first page and makes isRefresh true, a non-empty lastId from
     * the presenter becomes the next cursor, and "" is set once an append comes back empty.
     */
    private var mCurrentPageId = "0"

    companion object {
        /**
         * With no id given, the current user's uid is used, or "0" when there is no user info or
         * uid.
         */
        fun newInstance(id: String = NumberUtils.getUserInfo()?.uid?: "0"): NotesCollectFragment {
            val fragment = NotesCollectFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        // Runs after initView and initListener, so the first response finds the adapter in place.
        onRefresh()
    }

    override fun injectComponent() {
        DaggerUserComponent.builder()
            .activityComponent(mActivityComponent)
            .notesModule(NotesModule())
            .build()
            .inject(this)
        // inject fills mPresenter, so attachView can only follow it; the presenter then reports
        // back through this fragment's NotesSearchView methods.
        mPresenter.attachView(this)
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting the cursor makes onGetNotesResp treat the response as a refresh and
                // replace the list.
                mCurrentPageId = "0"
                mPresenter.loadNotes(mId, mCurrentPageId)
            }
        })

        mRefreshLayout.setOnLoadMoreListener {
            // Load-more reuses the cursor the last response left, so it continues after the last
            // shown note.
            mPresenter.loadNotes(mId, mCurrentPageId)
        }

        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                // Types 1, 3 and 4 open the note detail screen and type 2 opens the video screen,
                // each with note_id under key_id; other values, a null note_id or a fragment
                // without an activity do nothing.
                when(StringUtils.toIntOrDefault(item.type)) {
                    1, 3, 4-> {
                        item.note_id?.let {
                            activity?.let { it1 ->
                                AnkoInternals.internalStartActivity(
                                    it1, NoteDetailActivity::class.java, arrayOf(
                                        "key_id" to it
                                    )
                                )
                            }
                        }
                    }
                    2->{
                        item.note_id?.let {
                            activity?.let { it1 ->
                                AnkoInternals.internalStartActivity(
                                    it1, MainVideoActivity::class.java, arrayOf(
                                        "key_id" to it
                                    )
                                )
                            }
                        }
                    }
                }
            }
        })

        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                mGridLayoutManager.h()
            }
        })
    }

    fun onFollow(status: Int, position: Int) {
    }

    override fun onGetNotesResp(data: MutableList<NotesResp>?, lastId: String?) {
        // Both spinners are stopped first, whichever kind of load produced this response.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data.isNullOrEmpty()) {
            // An empty answer while the state view is LOADING is the first load, so the empty view
            // appears; otherwise, for example a load-more returning nothing, the cursor is cleared
            // and further loading is switched off.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }
        if (isRefresh()) {
            mAdapter.data = data
            mGridLayoutManager.scrollToPositionWithOffset(0,50)
        } else {
            // Example: with 20 rows shown and 10 new ones, count is 20 and positions 20 to 29 are
            // notified.
            val count = mAdapter.dataList.size
            mAdapter.addData(data)
            mAdapter.notifyItemRangeChanged(count, data.size)
        }
        // A missing lastId ends paging; otherwise it becomes the cursor for the next load-more.
        if (lastId.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mCurrentPageId = lastId
        }
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UploadManager.getInstance().addActionListener(onUserActionListener)
        // Without arguments, toString turns the null into the text "null", not into null.
        mId = arguments?.getString("key_id").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_notes2, null)
    }

    private val onUserActionListener = object: NoteActionListener {
        // Any action reported by UploadManager reloads the first page; id and index are ignored.
        override fun onNoteAction(id: String, index: Int) {
            mCurrentPageId = "0"
            mPresenter.loadNotes(mId, mCurrentPageId)
        }
    }

    override fun onRefresh() {
        mCurrentPageId = "0"
        // onGetNotesResp treats an empty result as nothing to show only while the state view is
        // LOADING.
        ViewUtils.showLoading(mMultiStateView)
        mPresenter.loadNotes(mId, mCurrentPageId)
    }

    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // The !! throws if the fragment has no context at this point.
        mAdapter = context?.let { NotesAdapter(it) }!!
        mRecyclerView.adapter = mAdapter
        val spacingInPixels = resources.getDimension(AliyunR.dimen.spacing)
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(spacingInPixels.toInt()))
        // The empty state uses text43 when the id is the current user's uid (or "0" without user
        // info) or is "0", and text44 for anyone else's collection.
        ViewUtils.showEmpty(mMultiStateView, AliyunR.drawable.icon_empty_collect, getString(if (mId==NumberUtils.getUserInfo()?.uid?: "0" || mId=="0")AliyunR.string.text43 else AliyunR.string.text44))
    }

    override fun showEmptyView(): Boolean {
        // Judges emptiness by the adapter's rows, so initView must have run first.
        return mAdapter.dataList.isEmpty()
    }

    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the listener added in onCreate, so UploadManager no longer calls into this
        // destroyed fragment.
        UploadManager.getInstance().removeActionListener(onUserActionListener)
    }
}
