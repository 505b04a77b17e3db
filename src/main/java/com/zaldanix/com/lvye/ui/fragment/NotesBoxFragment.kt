/*
 * Shows a paged two-column staggered grid of notes whose source depends on a type argument: 1
 * loads through getAANotes, and any other value loads through getBoxNotes. onActivityCreated
 * builds the views, wires the listeners and calls onRefresh, and the presenter answers through
 * onGetNotesResp. mCurrentPageId serves both as the next-page cursor and, while it equals "0", as
 * the sign that a response belongs to a refresh. A listener registered with UserCenter from
 * onCreate to onDestroy handles delete requests and box updates, ignoring events whose type
 * differs from mType.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.green.baselibrary.common.RealmType
import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.setEmptyView
import com.green.baselibrary.ext.startLoading
import com.green.baselibrary.impl.OnItemClickListenerImpl
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseMvpFragment
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString2
import com.hb.dialog.myDialog.MyAlertDialog
import com.kennyc.view.MultiStateView
import com.kennyc.view.MultiStateView.ViewState.CONTENT
import com.kennyc.view.MultiStateView.ViewState.EMPTY
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.db.CreateRealmEntity
import com.zaldanix.com.lvye.db.RealmOperationHelper
import com.zaldanix.com.lvye.injection.component.DaggerNotesComponent
import com.zaldanix.com.lvye.injection.module.NotesModule
import com.zaldanix.com.lvye.presenter.NotesSelfPresenter
import com.zaldanix.com.lvye.presenter.view.NotesSelfView
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter
import com.zaldanix.com.lvye.ui.callback.ONNotificationsChangeListener
import com.zaldanix.com.lvye.where1
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.fragment_notes2.*

class NotesBoxFragment : BaseMvpFragment<NotesSelfPresenter>(), NotesSelfView {

    // "0" marks the first page; onGetNotesResp replaces it with the lastId of each non-empty page,
    // and sets it to "" when a load-more returns nothing.
    private var mCurrentPageId = "0"

    companion object {
        /**
         * The type travels in the arguments bundle, and onCreate reads it back into mType, falling
         * back to 0.
         */
        fun newInstance(type: Int = 0): NotesBoxFragment {
            val fragment = NotesBoxFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var mType = 0
    private lateinit var mAdapter: NotesAdapter
    private lateinit var mGridLayoutManager: StaggeredGridLayoutManager

    private val onUserActionListener = object : OnUserActionListener() {
        override fun onItemAction(index: Int, type: String, item: Any) {
            // The type arrives as a string and toInt converts it for comparison, so a fragment of
            // type 0 ignores actions meant for type 1 and vice versa.
            if (mType != toInt(type))
                return
            MyAlertDialog(activity as Context).builder()
                    .setMsg("确定要删除么?")
                    .setPositiveButton("删除") {
                        // The index passed along lets deleteItem drop the row from the adapter
                        // without searching for it.
                        deleteItem(item as NotesResp, index)
                    }
                    .setNegativeButton("取消") {
                    }
                    .show()
        }


        override fun onBoxUpdate(type: String?, createId: Int, fromType: RealmType) {
            // RealmType.AA maps to 1 and every other value maps to 0, matching the values mType
            // selects in onRefresh; the two delete callbacks below repeat this mapping.
            val i = if (fromType == RealmType.AA) 1 else 0
            if (mType != i)
                return
            if (type == "remove") {
                Logger.e("AABox>>> remove")
                mAdapter.removeByCreateId(createId)
            } else {
                // Any update other than "remove" triggers a full refresh one second later instead
                // of changing a single row.
                mRefreshLayout.postDelayed({
                    mRefreshLayout.autoRefresh()
                }, 1000)
            }
        }

        override fun onDeleteNoteBox(noteId: String, fromType: RealmType) {
            val i = if (fromType == RealmType.AA) 1 else 0
            if (mType != i)
                return
            mAdapter.remove(noteId)
        }

        override fun onDeleteAABox(aaId: String, fromType: RealmType) {
            val i = if (fromType == RealmType.AA) 1 else 0
            if (mType != i)
                return


            mAdapter.remove(aaId)
        }
    }


    fun deleteItem(item: Any?, index: Int) {
        val resp = item as NotesResp
        var instance = RealmOperationHelper.getInstance()
        val realmha = instance.realm
        // Only items with a positive note_id are sent to the presenter for removal, so note_id "0"
        // skips this step, but the local Realm rows below are still deleted.
        if (toInt(resp.note_id) > 0) {
            mPresenter.removeSync(toString2(resp.note_id), mType)
        }

        // Local copies are matched by create_id within this fragment's type and then deleted
        // together in one Realm transaction.
        var results = realmha.where1(CreateRealmEntity::class.java, mType).equalTo("create_id", toInt(resp.create_id)).findAll()
        realmha.executeTransaction {
            results.deleteAllFromRealm()
        }

        // The bounds check ignores an index that no longer fits the list, e.g. index 5 when the
        // adapter now holds 3 items.
        if (index >= 0) {
            if (index < mAdapter.dataList.size)
                mAdapter.removeByIndex(index)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This registration is paired with the removal in onDestroy.
        UserCenter.addUserActionListener(onUserActionListener)
        mType = arguments?.getInt("type") ?: 0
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
        // Passing true shows the loading state of mMultiStateView before the first request.
        onRefresh(true)
    }

    private fun initView() {
        mGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mRecyclerView.layoutManager = mGridLayoutManager
        // The adapter's empty callback switches the state view to EMPTY, e.g. after the last item
        // has been removed.
        mAdapter = NotesAdapter(context!!, object : NotesAdapter.OnEmpty {
            override fun empty() {
                mMultiStateView.setViewState(EMPTY)
            }
        })
        mRecyclerView.adapter = mAdapter
        val resources = resources.getDimension(R.dimen.spacing)
        mRecyclerView.addItemDecoration(SpacesItemDecoration(resources.toInt()))
        mMultiStateView.setEmptyView(text = getString(R.string.text69))
    }

    private fun initListener() {
        mRefreshLayout.setOnRefreshListener { onRefresh() }
        // Load-more passes the current cursor together with true, whereas onRefresh calls the same
        // methods without arguments.
        mRefreshLayout.setOnLoadMoreListener {
            if (mType == 1) {
                mPresenter.getAANotes(mCurrentPageId, true)
            } else {
                mPresenter.getBoxNotes(mCurrentPageId, true)
            }
        }
        mAdapter.setOnItemClickListener(OnItemClickListenerImpl(scheme))
    }

    override fun injectComponent() {
        DaggerNotesComponent.builder().activityComponent(mActivityComponent).notesModule(NotesModule()).build().inject(this)
        mPresenter.mView = this
    }

    override fun onGetNotesResp(data: List<NotesResp>?, lastId: String?) {
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
        if (data != null && !data.isEmpty()) {
            // isRefresh is checked before mCurrentPageId is updated below, so the first response
            // after onRefresh replaces the list and later responses append to it.
            if (isRefresh()) {
                mAdapter.setData(data)
                // 只有一条数据时补一个空的占位项
                if (data.size == 1) {
                    mAdapter.dataList.add(NotesResp())
                }
                mGridLayoutManager.scrollToPositionWithOffset(0, 50)
            } else {
                val oldSize = mAdapter.dataList.size
                mAdapter.addData(data)
                // Starting at the old size limits the notification to the appended rows: 10 old
                // items plus 6 new ones notify positions 10 through 15.
                mAdapter.notifyItemRangeChanged(oldSize, data.size)
            }

            // An empty lastId means no further pages exist, so load-more is switched off and the
            // cursor is left unchanged.
            if (isEmpty(lastId)) {
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            } else {
                mCurrentPageId = toString2(lastId)
            }
            mMultiStateView.viewState = CONTENT
        } else {
            if (isRefresh()) {
                mMultiStateView.viewState = EMPTY
            } else {
                // Because "" is not "0", later responses still count as appends until onRefresh
                // resets the cursor.
                mCurrentPageId = ""
                mRefreshLayout.finishLoadMoreWithNoMoreData()
            }
        }
    }


    override fun onFollow(status: Int, position: Int) {

    }


    private fun isRefresh(): Boolean {
        return mCurrentPageId == "0"
    }

    override fun onError(status: Int, text: String) {
        super.onError(status, text)
        // Both spinners are stopped because this handler cannot tell whether a refresh or a
        // load-more failed.
        mRefreshLayout.finishRefresh()
        mRefreshLayout.finishLoadMore()
    }


    override fun onRefresh(showLoadView: Boolean) {
        if (showLoadView)
            mMultiStateView.startLoading()
        // Resetting the cursor to "0" before the request makes the next onGetNotesResp treat its
        // result as a refresh.
        mCurrentPageId = "0"
        if (mType == 1) {
            mPresenter.getAANotes()
        } else {
            mPresenter.getBoxNotes()
        }
        // On each refresh, the host context is told about the change if it implements
        // ONNotificationsChangeListener.
        if (context is ONNotificationsChangeListener) {
            val loadListener = context as ONNotificationsChangeListener
            loadListener.doChange()
        }
    }

    // initListener also uses this value to build the item click handler.
    override val scheme: String
        get() = "lvye://box"

    override fun getMultiStateView(): MultiStateView {
        return mMultiStateView
    }

    override fun showEmptyView(): Boolean {
        // Returns false once any row is present, including the placeholder added when only a
        // single note arrives.
        return mAdapter.dataList.isEmpty()
    }
}
