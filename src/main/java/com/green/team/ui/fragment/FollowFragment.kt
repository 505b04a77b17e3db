/*
 * Shows the followed-notes feed in a two-column staggered grid that pages with a cursor id.
 * onActivityCreated builds the list, shows the loading state and asks the presenter for the first
 * page. Pull-to-refresh, load-more and follow clicks also go through the presenter, which answers
 * through onGetNoteFollowResp, onLoadMoreData and onFollow. mLastId is the shared cursor: while it
 * is "0" the next first-page answer replaces the list, otherwise it is appended. Like changes
 * reported through UploadManager are patched into the loaded notes between onCreate and onDestroy.
 */
package com.green.team.ui.fragment

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.green.baselibrary.common.ItemSpacingDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.event.NoteActionListener
import com.green.baselibrary.event.UploadManager
import com.green.baselibrary.ext.ViewUtils
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.StringUtils
import com.green.baselibrary.widget.adapter.BaseListAdapter
import com.green.team.injection.component.DaggerNotesComponent
import com.green.team.injection.module.NotesModule
import com.green.team.presenter.FollowPresenter
import com.green.team.presenter.view.FollowView
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.adapter.NoteViewPagerAdapter
import com.green.team.ui.view.NoteRecommendUserView
import com.green.usercenter.utils.LikeUtils
import com.green.videosdk.ui.MainVideoActivity
import com.kennyc.view.MultiStateView
import kotlinx.android.synthetic.main.fragment_follow.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

class FollowFragment : BaseMvpFragment<FollowPresenter>(), FollowView {

    private lateinit var mAdapter: NoteViewPagerAdapter
    private lateinit var mLayoutManager: StaggeredGridLayoutManager
    /**
     * Paging cursor for loadMoreNoteFollow; resetting it to "0" makes the next onGetNoteFollowResp
     * replace the list instead of appending to it.
     */
    private var mLastId = "0"


    /**
     * Updates only the first loaded note with the given id, in place, then redraws that row. For
     * example, like_cnt "5" with a like becomes 6 and status "1", and an unlike gives 4 and "0". A
     * negative count starts from 0. Ids not in the list are ignored.
     */
    private val onUserActionListener = object : NoteActionListener() {
        override fun onLikeChanged(noteId: String, likeType: Int) {
            for ((index, item) in mAdapter.dataList.withIndex()) {
                if (item.note_id == noteId) {
                    var count = StringUtils.toIntOrDefault(item.like_cnt, 0)
                    if (count < 0) {
                        count = 0
                    }
                    if (LikeUtils.isLike(likeType)) {
                        item.like_cnt = (count + 1)
                        item.like_status = "1"
                    } else {
                        item.like_cnt = (count - 1)
                        item.like_status = "0"
                    }
                    mAdapter.notifyItemChanged(index)
                    break
                }
            }
        }
    }


    /**
     * The presenter reports back through mView, so this assignment has to happen before any
     * presenter call, including the onRefresh in onActivityCreated.
     */
    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule())
                .build().inject(this)
        mPresenter.mView = this
    }

    companion object {
        fun newInstance(): FollowFragment {
            return FollowFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_follow, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView has to come first, because onRefresh's answers and initListener both use the
        // lateinit mAdapter and the RecyclerView set up there.
        initView()
        ViewUtils.startLoading(mMultiStateView)
        onRefresh()
        initListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the removal in onDestroy so that the UploadManager singleton does not keep
        // this fragment after it is destroyed.
        UploadManager.instance.addOnUserActionListener(onUserActionListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        UploadManager.instance.removeUserActionListener(onUserActionListener)
    }


    private fun initView() {
        mAdapter = NoteViewPagerAdapter(context!!)
        // Two columns scrolling vertically.
        mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mLayoutManager.gapStrategy = 0
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.isNestedScrollingEnabled = false
        mRecyclerView.adapter = mAdapter
        val spacing = resources.getDimension(com.aliyun.demo.R.dimen.spacing)
        mRecyclerView.addItemDecoration(ItemSpacingDecoration(spacing.toInt()))
        // Sets the image and text that appear when onGetNoteFollowResp switches the state to
        // EMPTY.
        ViewUtils.setEmptyView(mMultiStateView, com.aliyun.demo.R.drawable.icon_empty_note, getString(com.aliyun.demo.R.string.text_empty))
    }

    private fun initListener() {
        // Resets the cursor before fetching, so the answer replaces the list rather than being
        // added below it.
        mRefreshLayout.setOnRefreshListener {
            mLastId = "0"
            mPresenter.getNoteFollow()
        }
        mRefreshLayout.setOnLoadMoreListener {
            // Sends the cursor saved from the last answer.
            mPresenter.loadMoreNoteFollow(mLastId)
        }
        mAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                // Types 1 and 4 open the note detail screen and 2 opens the video screen. Other
                // types, or a note without note_id, do nothing.
                when (StringUtils.toIntOrDefault(item.type)) {
                    1, 4 -> {
                        val id = item.note_id ?: return
                        activity?.startActivity<NoteDetailActivity>("key_id" to id)
                    }
                    2 -> {
                        val id = item.note_id ?: return
                        activity?.startActivity<MainVideoActivity>("key_id" to id)
                    }
                }
            }

        })

        mAdapter.setOnCommentActionListener(object : NoteViewPagerAdapter.OnCommentActionListener {
            override fun onShowPopup(review: NotesResp, position: Int, rect: Rect) {}

            override fun onViewClick(v: View, review: NotesResp, position: Int, type: Int) {}

            override fun onFollowClick(model: NotesResp, position: Int) {
                // "0" means not followed yet, so it follows. Any other value, null included,
                // cancels. A missing uid makes no call. The position given here comes back in
                // onFollow.
                if (model.if_fans == "0") {
                    model.uid?.let {
                        mPresenter.follow(it, position)
                    }
                } else {
                    model.uid?.let {
                        mPresenter.cancelFollow(it, position)
                    }
                }
            }

            override fun onImageClick(photoList: List<String>, filePosition: Int, bounds: List<Rect>) {}

            override fun onCommentClick(commentId: String) {}

            override fun onReplyClick(commentId: String, userName: String?, index: Int) {}

            override fun onCommentLikeClick(model: NotesResp, index: Int, isLike: Boolean, commentId: String) {}

            override fun onCancel() {}

        })
    }

    /**
     * When the answer is empty and the view is still LOADING, the empty state is shown. Otherwise
     * a toast appears and the current rows stay. Non-empty data replaces the list when the cursor
     * is "0", or is appended with a range insert starting at the old size. An empty lastId
     * disables further loading.
     */
    override fun onGetNoteFollowResp(v: MutableList<NotesResp>, lastId: String?) {
        mRefreshLayout.finishRefresh()
        if (v.isEmpty()) {
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING) {
                mMultiStateView.setViewState(MultiStateView.ViewState.EMPTY)
            } else {
                activity?.toast("数据加载失败")
            }
        } else {
            if (mLastId == "0")
                mAdapter.setData(v)
            else {
                val size = mAdapter.dataList.size
                mAdapter.dataList.addAll(v)
                mAdapter.notifyItemRangeInserted(size, v.size)
            }
            mLastId = StringUtils.orDefault(lastId)
            if (StringUtils.isEmpty(lastId)) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            mMultiStateView.setViewState(MultiStateView.ViewState.CONTENT)
        }
    }

    /**
     * position is an index into the followList of the recommended-users row, not an adapter
     * position. Only the first row with viewType 7 is updated.
     */
    override fun onFollow(resp: StatusResp, position: Int, isFollow: Int) {
        var index = -1
        var note: NotesResp? = null
        for ((ix, item) in mAdapter.dataList.withIndex()) {
            // 7: the row that holds the recommended users list
            if (item.viewType == 7) {
                note = item.followList?.get(position)
                // Stores the follow flag as "1" or "0", the same form that onFollowClick reads
                // back.
                note?.if_fans = isFollow.toString()
                note?.index = ix
                index = ix
                break
            }
        }
        if (isFollow == 1) activity?.toast("关注成功")
        else activity?.toast("取消成功")

        // The holder is null when the row is not laid out. In that case only the data changes, and
        // the row shows the new flag when it is bound again.
        if (index >= 0) {
            val holder = mRecyclerView.findViewHolderForAdapterPosition(index)
            (holder?.itemView as? NoteRecommendUserView)?.updateItem(position, isFollow)
        }

    }

    override fun getMultiStateView(): MultiStateView? {
        return mMultiStateView
    }

    /**
     * Uses a safe call on the state view, unlike the rest of the class, and starts a fresh first
     * page with the cursor at "0".
     */
    override fun onRefresh() {
        mLastId = "0"
        mMultiStateView?.let { ViewUtils.startLoading(it) }
        mPresenter.getNoteFollow()
    }

    /**
     * Empty means no note is loaded, whatever the current view state is.
     */
    override fun showEmptyView(): Boolean {
        return mAdapter.dataList.isEmpty()
    }

    /**
     * A null lastId ends paging. Otherwise the cursor moves on. A null or empty page also ends
     * paging, even when lastId is set. Data is always appended at the end, never replacing rows.
     */
    override fun onLoadMoreData(v: MutableList<NotesResp>?, lastId: String?) {
        if (lastId == null) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mRefreshLayout.finishLoadMore()
            mLastId = lastId
        }
        val size = mAdapter.dataList.size

        if (v.isNullOrEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mAdapter.dataList.addAll(v)
            mAdapter.notifyItemRangeInserted(size, v.size)
        }
    }
}
