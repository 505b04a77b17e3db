/*
 * Shows a two-column staggered grid of notes, fetched page by page through the presenter's
 * getCollectNotes for the user id and type passed in the fragment arguments. A string cursor holds
 * the paging position: "0" means the first page, and the last id from each response moves it
 * forward. onGetNotesResp replaces or appends the list depending on that cursor. A listener
 * registered with UserCenter in onCreate and removed in onDestroy reloads, removes or updates
 * items when collect or agree actions arrive. onActivityCreated must run initView before
 * initListener and the first load, because both use the adapter and views that initView sets up.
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
import com.green.baselibrary.utils.isSelf
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.zaldanix.com.lvye.ui.callback.ONNotificationsChangeListener
import kotlinx.android.synthetic.main.fragment_notes2.*

class NotesCollectFragment : BaseMvpFragment<NotesSelfPresenter>(), NotesSelfView {

    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    private lateinit var mAdapter: NotesAdapter
    private lateinit var mId: String

    // Passed unchanged to the presenter. The values 0 and 1 choose the empty text in initView, and
    // only 1 makes onAACollect change the list.
    private var mType: Int = 0

    // Paging cursor. "0" asks for the first page and makes isRefresh true. It becomes the
    // response's last id after each page, and "" once an empty load-more page ends paging.
    private var mCurrentPageId = "0"

    companion object {
        /**
         * The default id is the current user's uid, or "0" when no user is logged in. Both values
         * go into the arguments that onCreate reads back.
         */
        fun newInstance(id: String = UserCenter.getCurrentUser()?.uid ?: "0", type: Int = 0): NotesCollectFragment {
            val fragment = NotesCollectFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            bundle.putInt("key_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val onUserActionListener = object : OnUserActionListener() {
        override fun onCollect(notesId: String, result: Int) {                  //收藏回调
            // Every collect event resets the cursor and reloads the first page for any mType,
            // without showing the loading view.
            mCurrentPageId = "0"
            mPresenter.getCollectNotes(mId, mCurrentPageId, mType)
        }

        override fun onAACollect(notesId: String, result: Int) {
            if (mType == 1) {
                // Result 0 removes the note from the adapter in place. Result 1 reloads the first
                // page without the loading view. Any other result is ignored.
                when (result) {
                    0 -> mAdapter.remove(notesId)
                    1 -> onRefresh(false)
                    else -> {
                    }
                }
            }
        }

        override fun onAgree(notesId: String, result: Int) {                    //点赞
            mAdapter.onAgree(notesId, result)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCenter.addUserActionListener(onUserActionListener)
        // Calling toString on a null String gives "null", so a missing argument leaves mId as the
        // text "null" instead of failing.
        mId = arguments?.getString("key_id").toString()
        mType = arguments?.getInt("key_type", 0) ?: 0
    }

    override fun onDestroy() {
        super.onDestroy()
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes2, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        onRefresh(true)
    }

    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        mAdapter = context?.let {
            NotesAdapter(it, object : NotesAdapter.OnEmpty {
                // The adapter calls this when it reports no items, switching the state view to
                // EMPTY.
                override fun empty() {
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
                }
            })
        }!!
        mRecyclerView.adapter = mAdapter
        val space = resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(SpacesItemDecoration(space.toInt()))

        // Own profile (or no user) and other users get different empty texts
        when(mType){
            // Example: with mId "42" and the logged-in uid "7", text44 is shown. The user's own id
            // or "0" picks text43. With no user logged in, any mId other than "0" picks text44.
            0 -> mMultiStateView.setEmptyView(text = getString(if (mId != (UserCenter.getCurrentUser()?.uid ?: "0")) (if (mId != "0") R.string.text44 else R.string.text43) else R.string.text43))
            1 -> mMultiStateView.setEmptyView(text = getString(if (mId != (UserCenter.getCurrentUser()?.uid ?: "0")) (if (mId != "0") R.string.text68 else R.string.text67) else R.string.text67))
        }
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        mRefreshLayout.setOnLoadMoreListener {
            mPresenter.getCollectNotes(mId, mCurrentPageId, mType)
        }
        // The scheme is read once here, so the click handler keeps the value built from mId at
        // setup.
        mAdapter.setOnItemClickListener(OnItemClickListenerImpl(scheme))
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build().inject(this)
        mPresenter.mView = this
    }

    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        // Both refresh and load-more indicators are finished first, so neither stays spinning on
        // any response.
        if (data.isNullOrEmpty()) {
            // An empty result for the first page clears the list and shows the empty state.
            // Otherwise it marks the end of paging.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
                mAdapter.dataList.clear()
                mAdapter.notifyDataSetChanged()
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                // "" no longer equals "0", so later load-more calls send an empty cursor until
                // onRefresh resets it.
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            return
        }
        if (isRefresh()) {
            mAdapter.dataList.clear()
            mAdapter.dataList.addAll(data!!)
            // A single item is padded with an empty placeholder entry
            if (data.size == 1) mAdapter.dataList.add(NotesResp())
            mAdapter.notifyDataSetChanged()
            // Returns to the top after a reload, with the first item offset by 50 pixels.
            mGridLayoutManager.scrollToPositionWithOffset(0, 50)
        } else {
            // The old size is where the appended page starts. Example: 10 items plus a page of 6
            // notifies the range starting at 10 with count 6.
            val start = mAdapter.dataList.size
            mAdapter.addData(data!!)
            mAdapter.notifyItemRangeChanged(start, data.size)
        }
        // A missing last id means no further pages. Otherwise it becomes the cursor for the next
        // load-more.
        if (lastId.isEmpty()) {
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        } else {
            mCurrentPageId = lastId.toString2()
        }
        mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
    }

    override fun onFollow(value: Int, position: Int) {

    }

    private fun isRefresh(): Boolean {
        // Only the "0" cursor counts as a refresh. A real last id or "" counts as load-more.
        return mCurrentPageId == "0"
    }

    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView) mMultiStateView.startLoading()
        mCurrentPageId = "0"
        mPresenter.getCollectNotes(mId, mCurrentPageId, mType)
        // After each reload, a host context implementing ONNotificationsChangeListener is told
        // through doChange.
        if (context is ONNotificationsChangeListener) {
            (context as ONNotificationsChangeListener).doChange()
        }
    }

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    /**
     * 是否显示空视图
     */
    override fun showEmptyView(): Boolean {
        // Based only on the adapter's current list, including any placeholder entry added for a
        // single result.
        return mAdapter.dataList.isEmpty()
    }

    override val scheme: String
        get() = if (isSelf(mId)) "lvye://my" else "lvye://" + "user/${mId}"

}
