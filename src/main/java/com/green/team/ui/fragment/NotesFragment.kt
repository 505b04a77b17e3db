/*
 * Shows a two-column staggered feed of notes with pull-to-refresh and paging, and runs the flow
 * that publishes a new note. For paging, a string cursor is kept in mCurrentPageId. The value "0"
 * asks for the first page. Each non-empty response either replaces the list (first page) or
 * appends to it, then stores lastId as the next cursor. Publishing starts when a CreateNoteEvent
 * stores a request and calls createNote. The presenter callbacks for upload token, upload
 * progress, upload success and completion then read or update that same stored request. Like
 * counts and removed notes arrive through an UploadManager listener and are patched into the
 * adapter in place.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aliyun.demo.R
import com.green.baselibrary.action.NoteActionListener
import com.green.baselibrary.action.UploadManager
import com.green.baselibrary.common.ItemSpacingDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadImage
import com.green.baselibrary.ext.showEmpty
import com.green.baselibrary.ext.showLoading
import com.green.baselibrary.recycler.adapter.BaseListAdapter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.toIntOrDefault
import com.green.team.data.protocol.CreateNoteReq
import com.green.team.event.CreateNoteEvent
import com.green.team.injection.component.DaggerUserComponent
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.NotesPresenter
import com.green.team.presenter.view.NotesView
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.adapter.NotesAdapter
import com.green.usercenter.utils.LikeUtils
import com.green.videosdk.ui.MainVideoActivity
import com.kennyc.view.MultiStateView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notes.*
import log.core.print.Logger
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class NotesFragment : BaseMvpFragment<NotesPresenter>(), NotesView {

    companion object {
        fun newInstance(): NotesFragment {
            return NotesFragment()
        }
    }

    /**
     * Starts false, so the first load from onActivityCreated is not random. A pull-to-refresh sets
     * it to true, and it stays true for every later refresh and load-more.
     */
    private var isRandom = false
    /**
     * Paging cursor: "0" means first page (see isRefresh), a non-empty response replaces it with
     * lastId, and "" marks that no further page is expected.
     */
    private var mCurrentPageId = "0"
    private lateinit var mAdapter: NotesAdapter
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    /**
     * Assigned only in onMessageEvent. updateCreateReq, onGetUploadTokenResult and onUploadSuccess
     * all read it, so they throw if called before a CreateNoteEvent has arrived.
     */
    private lateinit var mCreateNoteReq : CreateNoteReq
    /**
     * Registered with UploadManager in onCreate and removed in onDestroy. It edits adapter items
     * directly rather than reloading the feed.
     */
    private val onUserActionListener = object : NoteActionListener{
        override fun onNoteRemoved(noteId: String) {
            mAdapter.removeNote(noteId)
        }

        override fun onLikeChanged(id: String, status: Int) {
            // i follows the adapter position of the note being checked. Only the first note whose
            // id matches is updated, and nothing happens if no note matches.
            var i = 0
            for (note in mAdapter.dataList) {
                if (note.note_id != id){
                    i++
                    continue
                }
                // A count that cannot be parsed becomes 0, and a negative count is clamped to 0.
                // Example: "5" with a liked status becomes 6 with like_status "1". With an unliked
                // status it becomes 4 with "0".
                var count = note.like_cnt.toIntOrDefault(0)
                if (count<0){
                    count = 0
                }
                if (LikeUtils.isLiked(status)){
                    note.like_cnt = ++count
                    note.like_status = "1"
                }else{
                    note.like_cnt = --count
                    note.like_status = "0"
                }
                mAdapter.notifyItemChanged(i)
                break
            }
        }
    }

    override fun injectComponent() {
        // mPresenter is only set by inject, so attachView must come after the component is built.
        DaggerUserComponent.builder().activityComponent(mActivityComponent).notesModule(
            NotesModule()
        ).build().inject(this)
        mPresenter.attachView(this)
    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_notes, null)
    }

    /**
     * initView must run first, because it creates mAdapter and the layout manager that
     * initListener and onRefresh use.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        onRefresh()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        UploadManager.getInstance().addListener(onUserActionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadManager.getInstance().removeListener(onUserActionListener)
        EventBus.getDefault().unregister(this)
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener{
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh restarts at the first page and turns random ordering on for
                // all later loads.
                mCurrentPageId = "0"
                isRandom = true
                mPresenter.loadNotes(mCurrentPageId,isRandom)
            }
        })

        mRefreshLayout.setOnLoadMoreListener(object :OnLoadMoreListener{
            override fun onLoadMore(it: RefreshLayout) {
                mPresenter.loadNotes(mCurrentPageId,isRandom)
            }
        })
        mAdapter.setOnItemClickListener(object: BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, i: Int) {
                // Items without an id are ignored. Types 1, 3 and 4 open the detail screen, type 2
                // opens the video screen, and any other type does nothing.
                item.note_id ?:return
                when(item.type.toIntOrDefault()){
                    1,3,4 -> {
                        activity?.startActivity<NoteDetailActivity>("key_id" to item.note_id!!)
                    }
                    2 -> {
                        activity?.startActivity<MainVideoActivity>("key_id" to item.note_id!!)
                    }
                }
            }
        })
    }

    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // Needs an attached context; a null context makes the !! throw.
        mAdapter = context?.let { NotesAdapter(it) }!!
        mRecyclerView.adapter = mAdapter
        mGridLayoutManager.a(0)
        // item 间距
        val d = resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(d.toInt()))
        // The empty state is prepared here and only becomes visible when onGetNotesResp switches
        // the view to EMPTY.
        mMultiStateView.showEmpty(R.drawable.icon_empty_note,getString(R.string.text_empty))
    }

    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }

    fun autoRefresh(){
        // Returns quietly when the view has not been created yet.
        mRefreshLayout?:return
        mCurrentPageId = "0"
        mRefreshLayout.autoRefresh()
    }


    /**
     * The LOADING state shown here is what onGetNotesResp checks to tell an empty first load apart
     * from the end of the list.
     */
    override fun onRefresh() {
        mCurrentPageId = "0"
        mMultiStateView?.showLoading()
        mPresenter.loadNotes(mCurrentPageId,isRandom)
    }

    fun onUploadError(type: Int,error:String) {
        Logger.log(error)
    }

    override fun onUploadSuccess(type: Int, data: MutableList<String>) {
        // publishNote is posted to the UI thread; if the fragment has no activity, the call is
        // skipped.
        activity?.runOnUiThread(object :Runnable{
            override fun run() {
                mPresenter.publishNote(mCreateNoteReq)
            }
        })
    }

    override fun updateCreateReq(media:MutableList<String>){
        mCreateNoteReq.media_infos = media
        // For type 1 the first uploaded media becomes the cover, so an empty list would throw
        // here.
        if (mCreateNoteReq.type?.toInt() == 1){
            mCreateNoteReq.cover = media[0]
        }
    }

    override fun onGetUploadTokenResult(result: String) {
        // Only types 1 and 2 start an upload. A null type, another type or null media_infos leaves
        // the flow waiting.
        when(mCreateNoteReq.type?.toInt()){
            1->{
                mCreateNoteReq.media_infos?.let {
                    mPresenter.uploadMedia(result,1,it)
                }
            }
            2->{
                mCreateNoteReq.media_infos?.let {
                    mPresenter.uploadMedia(result,2,it)
                }
            }
        }
    }


    override fun onGetNotesResp(
        data: List<NotesResp>?,
        lastId: String?
    ) {
        // Both are finished because the response may belong to either a refresh or a load-more.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // True only when data is non-null and has at least one item.
        if (data?.isNullOrEmpty() == false){
            if ( isRefresh()){
                mAdapter.setData(data)
                mGridLayoutManager.scrollToPositionWithOffset(0,50)
            }else{
                // Appends after the old size. Example: with 20 items and 10 new ones, positions 20
                // to 29 are notified.
                val start = mAdapter.dataList.size
                mAdapter.addData(data)
                mAdapter.notifyItemRangeChanged(start,data.size)
            }
            // A missing lastId becomes "", which is not the first-page cursor.
            mCurrentPageId = lastId?:""
            mMultiStateView?.viewState = MultiStateView.ViewState.CONTENT
        }else {
            // An empty answer right after onRefresh shows the empty view. An empty answer to a
            // pull-to-refresh or load-more instead clears the cursor and stops further loading.
            if (mMultiStateView?.viewState == MultiStateView.ViewState.LOADING){
                mMultiStateView?.viewState = MultiStateView.ViewState.EMPTY
            }else {
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    override fun showEmptyView(): Boolean {
       return mAdapter.dataList.isEmpty()
    }

    override fun onError(status: Int, text: String) {
        super.onError(status, text)
        // With nothing loaded, the error display is left to the base class. Otherwise load-more is
        // stopped so it does not keep retrying.
        if (showEmptyView()){
            return
        }
        mRefreshLayout.finishLoadMoreWithNoMoreData()
    }



    override fun onNetWorkCheck(status: Int) {
    }

    override fun getProgress(next: Boolean, status: Int, percent: Int) {
        // next controls whether the upload bar is visible. Statuses 1–4 set the label text, status
        // 5 hides the bar, and other statuses only apply next.
        activity?.runOnUiThread {
            mUploadLayout.isVisible = next
            when(status){
                1 -> {
                    mUploadingView.text  = "视频处理中..."
                }
                2 -> {
                    mUploadingView.text  = "准备发布中..."
                }
                3 -> {
                    mUploadingView.text  = "开始发布..."
                }
                4 -> {
                    mUploadingView.text  = "开始发布..."
                }
                5 -> {
                    mUploadLayout.isVisible = false
                }
            }
        }
    }


    override fun complete(status: Int, error: String?) {
        // Status 0 is treated as success and resets the UploadManager. Any other status only shows
        // a failure toast, and error is not used.
        if (status == 0){
            context?.toast("发布成功")
            UploadManager.getInstance().reset()
        }else{
            context?.toast("发布失败")
        }
    }



    /**
     * Delivered on the main thread. It stores the request, shows its first media as the cover (an
     * empty string when there is none), and starts the create flow.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateNoteEvent){
        mCreateNoteReq = event.createNoteReq
        mCoverIcon.loadImage(event.createNoteReq.media_infos?.firstOrNull()?:"")
        mPresenter.createNote(mCreateNoteReq)
    }
}
