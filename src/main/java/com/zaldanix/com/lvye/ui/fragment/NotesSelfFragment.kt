/*
 * Shows one user's notes or AA items in a two-column staggered grid, with pull-to-refresh and
 * load-more paging. The type argument picks which presenter call doRefreshByType makes.
 * mCurrentPageId acts as a paging cursor. setDefaultTime resets it to the type's start value, and
 * isRefresh compares against that value to decide whether onGetNotesResp replaces or appends the
 * adapter's data. The cursor is then moved to the lastId the presenter returns. A UserCenter
 * listener, registered for the fragment's whole lifetime, keeps the list in step with likes,
 * deletes, new notes and AA changes made elsewhere.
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
import com.green.baselibrary.utils.toInt
import com.kennyc.view.MultiStateView
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.zaldanix.com.lvye.ui.callback.ONNotificationsChangeListener
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.fragment_notes2.*

/**
 *@描述 个人笔记
 */
class NotesSelfFragment : BaseMvpFragment<NotesSelfPresenter>(), NotesSelfView {

    private lateinit var mAdapter: NotesAdapter
    private lateinit var mId: String
    private lateinit var mType: String
    // Paging cursor sent with every request. It starts at "1" for notes and "0" for AA types, then
    // holds the last id the server returned; it is set to "" after an empty load-more page.
    private var mCurrentPageId: String = "0"
    private var mShowToast: Boolean = true
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager
    private var mRefreshTag = false

    // Reacts to user actions broadcast through UserCenter, including ones made on other screens,
    // by patching the adapter in place or reloading the first page.
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onAgree(id: String, status: Int) {

            mAdapter.onAgree(id, status)
        }

        override fun onPublishNote(note: NotesResp?) {

            // Resets the cursor first, so the response is treated as a refresh and replaces the
            // list rather than appending to it.
            setDefaultTime()
            doRefreshByType()
        }

        override fun onDeleteNote(noteId: String) {

            mAdapter.remove(noteId)
        }

        override fun onAACancel(type: String?, currentType: String?) {
            // Only reloads when the cancelled AA's type matches this fragment's list type, so
            // other tabs are not refetched.
            if (currentType == mType) {
                onRefresh(false)
            }
        }

        override fun onAASign(status: Int, id: String?) {

            //如果类型是aa报名
            if(mType == TYPE_AA_APPLY){

                // On the AA sign-up list, status 8 reloads the whole list and status 1 drops that
                // item. A null id is passed to remove as "".
                if(status == "8".toInt()){
                    onRefresh(false)
                }else if (status == "1".toInt()){
                    mAdapter.remove(id ?: "")
                }
            }
        }
    }

    fun setDefaultTime(){
        // Notes pages start at "1" and AA pages at "0". isRefresh depends on these exact start
        // values.
        mCurrentPageId = if(mType == TYPE_NOTE) "1" else "0"
    }

    companion object {

        private const val TYPE_NOTE = "note"
        const val TYPE_AA_PUBLISH = "aa_publish"
        const val TYPE_AA_APPLY = "aa_apply"
        /**
         * Both values travel in the arguments Bundle, so they survive the fragment being
         * recreated. The defaults give the "note" list for id "0".
         */
        fun newInstance(id: String = "0", type: String = TYPE_NOTE
        ): NotesSelfFragment {

            val fragment = NotesSelfFragment()
            val bundle = Bundle()
            bundle.putString("key_id", id)
            bundle.putString("key_type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Registered in onCreate and removed in onDestroy, so the listener outlives view
        // recreation. Its callbacks may touch mAdapter, which is only set in initView.
        UserCenter.addUserActionListener(onUserActionListener)
        // A missing argument becomes the text "null" through Kotlin's nullable toString, not a
        // Kotlin null.
        mId = arguments?.getString("key_id").toString()
        mType = arguments?.getString("key_type").toString()

        setDefaultTime()
    }

    override fun onDestroy() {
        UserCenter.removeUserActionListener(onUserActionListener)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (mRefreshTag) {

            mRefreshTag = false
            setDefaultTime()
            doRefreshByType()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_notes2, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()

        // The first load shows the loading state. Later reloads from listeners pass false and keep
        // the current content visible.
        onRefresh(true)
    }

    private fun initView() {

        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // The adapter calls empty() itself, for example after removals, to switch the page to the
        // empty state.
        mAdapter = NotesAdapter(context!!, object : NotesAdapter.OnEmpty {

            override fun empty() {

                mMultiStateView.viewState = MultiStateView.ViewState.EMPTY
            }
        })

        mRecyclerView.adapter = mAdapter

        val mSpacesItemDecoration = SpacesItemDecoration(resources.getDimension(R.dimen.spacing).toInt())
        mRecyclerView.addItemDecoration(mSpacesItemDecoration)



        //设置空页面默认文字
        when (mType) {

            // The empty-page text differs for each list type and for whether mId is the signed-in
            // user.
            TYPE_AA_PUBLISH -> {

                val text = if(isSelf(mId)) getString(R.string.text63) else getString(R.string.text64)
                mMultiStateView.setEmptyView(text = text)
            }

            TYPE_AA_APPLY -> {

                val text = if(isSelf(mId)) getString(R.string.text65) else getString(R.string.text66)
                mMultiStateView.setEmptyView(text = text)
            }

            else -> {

                val text = if(isSelf(mId)) getString(R.string.text40) else getString(R.string.text45)
                mMultiStateView.setEmptyView(text = text)
            }
        }
    }

    private fun initListener() {

        mRefreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

                this@NotesSelfFragment.onRefresh()
            }
        })

        mRefreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                doRefreshByType()
            }
        })

        // Item taps are routed using scheme, which distinguishes the user's own page from another
        // user's.
        mAdapter.setOnItemClickListener(OnItemClickListenerImpl(scheme))
    }

    /**
     * 根据类型去执行不同的刷新操作
     */
    private fun doRefreshByType(){

        // Uses whatever mCurrentPageId holds. Refresh paths reset it beforehand; load-more
        // deliberately does not.
        when (mType) {

            TYPE_AA_PUBLISH -> {

                mPresenter.getAA(mId, mCurrentPageId)
            }

            TYPE_AA_APPLY -> {

                // Only the owner's own sign-up list adds the "enroll" argument. For other users
                // the third argument is "".
                mPresenter.getAA(mId, mCurrentPageId,if(isSelf(mId)) "enroll" else "")
            }

            else -> {

                mPresenter.getNotesSelf(mId, mCurrentPageId)
            }
        }
    }

    override fun injectComponent() {
        val activityComponent = DaggerNotesComponent
                .builder()
                .activityComponent(mActivityComponent)
                .notesModule(NotesModule())
                .build()

        activityComponent.inject(this)

        // The presenter reports back through this fragment as its view, so this must run before
        // any request is made.
        mPresenter.mView = this
    }

    /**
     * 获取个人笔记相应
     */
    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?) {

        // Both spinners are stopped on every response, whichever gesture started the request.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()

        if (data?.isNotEmpty() == true) {

            // Example: for type "note" with cursor "1", the page replaces the list. Once the
            // cursor holds a returned lastId, later pages go to the append branch.
            if (isRefresh()) {

                mAdapter.dataList.clear()
                mAdapter.dataList.addAll(data)

                //只要一条数据时就再添加一条空数据
                if (data.size == 1) mAdapter.dataList.add(NotesResp())
                mAdapter.notifyDataSetChanged()
                mGridLayoutManager.scrollToPositionWithOffset(0, 50)

            } else {

                // New rows start at the old list size. Example: 10 existing rows plus 5 new ones
                // notifies positions 10 to 14.
                val positionStart = mAdapter.dataList.size
                mAdapter.addData(data)
                mAdapter.notifyItemRangeChanged(positionStart, data.size)
            }
        }

        if (data?.isNotEmpty() == true) {
            // An empty lastId marks the last page. The cursor is then left unchanged and further
            // load-more is disabled.
            if (lastId.isEmpty()) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {

                mCurrentPageId = lastId ?: ""
            }
            mMultiStateView.viewState = MultiStateView.ViewState.CONTENT

            return
        }


        // An empty first page clears any stale rows and shows the empty view. An empty later page
        // only ends paging.
        if (isRefresh()) {
            mAdapter.dataList.clear()
            mAdapter.notifyDataSetChanged()
            mMultiStateView.viewState = MultiStateView.ViewState.EMPTY

        } else {

            mCurrentPageId = ""
            mRefreshLayout.finishLoadMoreWithNoMoreData()
        }
    }

    // True only while the cursor still equals the type's start value, meaning no page has advanced
    // it yet.
    private fun isRefresh() = mCurrentPageId == (if(mType == TYPE_NOTE) "1" else "0")

    override fun onRefresh(showLoadView: Boolean) {

        if(showLoadView){
            mMultiStateView.startLoading()
        }

        // Loads with a visible loading view clear mShowToast. Silent reloads set it.
        mShowToast = !showLoadView

        // The cursor is reset before fetching so that onGetNotesResp replaces the list.
        setDefaultTime()
        doRefreshByType()

        //通知宿主更新通知数
        if(context is ONNotificationsChangeListener){

            (context as ONNotificationsChangeListener).doChange()
        }
    }

    override val scheme: String
        get() = if (isSelf(mId)) "lvye://my" else "lvye://user/$mId"

    override fun onFollow(status: Int, position: Int) {

    }

    override fun getMultiStateView(): MultiStateView {

        return mMultiStateView
    }

    // The page counts as empty when the adapter holds no rows, including the padding row added
    // after a single result.
    override fun showEmptyView() = mAdapter.dataList.isEmpty()
}
