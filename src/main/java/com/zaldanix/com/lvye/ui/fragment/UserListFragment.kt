/*
 * Shows the users that match a search word, loaded in pages through a presenter and displayed in a
 * pull-to-refresh list. The word arrives in the arguments bundle built by newInstance.
 * onActivityCreated sets up the views and listeners and then asks for the first page. The
 * presenter answers through onGetNotesResp, which replaces or appends rows depending on
 * mCurrentPageId. Follow changes reach the adapter by two routes: this screen's own button clicks,
 * which come back through onFollow, and a UserCenter listener that is registered in onCreate and
 * removed in onDestroy.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.UserListPresenter
import com.zaldanix.com.lvye.presenter.view.UserListView
import com.zaldanix.com.lvye.ui.UserCenterActivity
import com.zaldanix.com.lvye.ui.adapter.UsersFollowAdapter
import kotlinx.android.synthetic.main.fragment_notes_search.*
import org.jetbrains.anko.startActivity

class UserListFragment : BaseMvpFragment<UserListPresenter>(), UserListView {

    companion object {
        /**
         * The "key_word" key written here must match the one onCreate reads back.
         */
        fun newInstance(key: String): UserListFragment {
            val fragment = UserListFragment()
            val bundle = Bundle()
            bundle.putString("key_word", key)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Page cursor: "0" means the next response is a first page, another value is the lastId of the
     * last response, and null means an empty load-more page ended the list.
     */
    private var mCurrentPageId: String? = "0"
    private lateinit var mWord : String
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: UsersFollowAdapter

    /**
     * Forwards follow changes made elsewhere in the app to the adapter, so rows already shown stay
     * current.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onFollow(uid: String, status: Int) {
            mAdapter.onFollow(uid, status)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments or the key are missing, Kotlin's nullable toString turns null into the
        // literal text "null", and that text becomes the search word.
        mWord = arguments?.getString("key_word").toString()
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes_search, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the registration from onCreate, so UserCenter stops calling into a destroyed
        // fragment.
        UserCenter.removeUserActionListener(onUserActionListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        // Passing true shows the loading state, and onGetNotesResp checks that state to decide
        // whether an empty answer means "no results".
        onRefresh(true)
    }

    private fun initView() {
        mLinearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView.layoutManager = mLinearLayoutManager
        mAdapter = if (context != null) UsersFollowAdapter(R.layout.item_user_follow) else null!!
        mRecyclerView.adapter = mAdapter
        mMultiStateView.setEmptyView(R.drawable.icon_empty_search, getString(R.string.text46))
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        mRefreshLayout.setOnLoadMoreListener {
            // Stops load-more from sending a request once no cursor is left.
            if (mCurrentPageId.isEmpty()){
                return@setOnLoadMoreListener
            }
            mPresenter.getSearchUsers(mWord, mCurrentPageId.toString2())
        }

        //item子view点击事件
        mRecyclerView.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                val model = adapter?.getItem(position) as UserInfo
                when (view.id) {
                    R.id.mFollowBtn, R.id.mFollowedBtn -> {
                        // Passes the row's current if_fans as an int, defaulting to 0, plus the
                        // position, so the presenter's onFollow callback can update that row.
                        mPresenter.onFollow(model.uid.toString2(), model.if_fans.toInt(0), position)
                    }
                    R.id.mUserLayout -> {
                        activity?.startActivity<UserCenterActivity>("id" to model.uid.toString2())
                    }
                }
            }
        })
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder()
            .activityComponent(mActivityComponent)
            .notesModule(NotesModule())
            .build()
            .inject(this)
        // Links the presenter to this view, so its callbacks arrive here; this must happen before
        // any mPresenter call.
        mPresenter.mView = this
    }

    override fun onGetNotesResp(data: List<UserInfo>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (!data.isNullOrEmpty()) {
            // Example: after onRefresh the cursor is "0", so 20 users with lastId "abc" replace
            // the list and scroll it to the top. The cursor becomes "abc", so the next batch is
            // appended instead.
            if (isRefresh()) {
                mAdapter.setNewData(data)
                mLinearLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                mAdapter.addData(data)
            }
            mCurrentPageId = lastId
            // An empty lastId marks the last page, so load-more is switched off here even though
            // rows were added.
            if (lastId.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT
        } else {
            // An empty first page clears the list and shows the empty state; an empty later page
            // only ends load-more.
            if (mMultiStateView.viewState == MultiStateView.ViewState.LOADING || isRefresh()) {
                mAdapter.setNewData(null)
                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            } else {
                //加载更多一个空列表，设置无数据
                mCurrentPageId = null
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }

    /**
     * Holds only while onRefresh resets the cursor before each first-page request.
     */
    private fun isRefresh() = mCurrentPageId == "0"

    override fun onFollow(status: Int, position: Int) {
        // Stores the new status as a string, so the next click reads it back through toInt.
        mAdapter.getItem(position)?.if_fans = status.toString()
        mAdapter.notifyItemChanged(position)
    }

    override fun onRefresh(showLoadView: Boolean) {
        // Resetting the cursor first makes the answer count as a first page, so it replaces the
        // rows instead of adding to them.
        mCurrentPageId = "0"
        if (showLoadView) {
            mMultiStateView.startLoading()
        }
        mPresenter.getSearchUsers(mWord, mCurrentPageId.toString2())
    }

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    /**
     * The empty view depends on the adapter's rows, not on the last response.
     */
    override fun showEmptyView(): Boolean = mAdapter.data.isEmpty()

    override fun onCollectResult(data: List<NotesResp>?, lastId: String?) {}

    override fun onComment(model: NotesResp, index: Int) {}

}
