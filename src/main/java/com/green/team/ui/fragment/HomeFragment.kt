/*
 * Hosts a two-page pager built from mStack, fills in the search hint and opens the search screen
 * on tap. Between onCreate and onDestroy it listens for CreateNoteEvent on the event bus and for
 * user updates from UploadManager. A user update goes through the throttled onRefresh, which
 * reloads the notes page only while the first tab is shown.
 */
package com.green.team.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.listener.NoteActionListener
import com.green.baselibrary.listener.UploadManager
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.NumberUtils
import com.green.team.event.CreateNoteEvent
import com.green.team.ui.SearchActivity
import com.green.team.ui.adapter.HomePagerAdapter
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.fragment_home.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import java.util.Stack

class HomeFragment : BaseFragment() {

    /**
     * Pages follow insertion order: mNotesFragment first, then mFollowFragment, matching the order
     * of the two titles passed to the adapter.
     */
    private val mStack = Stack<BaseFragment>()

    private lateinit var mAdapter: HomePagerAdapter

    /**
     * Lazy, so the instance placed in mStack is the same one onRefresh reloads.
     */
    private val mNotesFragment: NotesFragment by lazy { NotesFragment.newInstance() }
    private val mFollowFragment: FollowFragment by lazy { FollowFragment.newInstance() }

    private val onUserActionListener = object : NoteActionListener {
        override fun onUserUpdate(user: UserInfo) {
            onRefresh()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mStack.add(mNotesFragment)
        mStack.add(mFollowFragment)

        // Uses the title of the first hot label, or a fixed term when the app info, the label list
        // or its first entry is missing.
        val searchText = "大家都在搜\"${NumberUtils.getAppInfo()?.hot_lable?.getOrNull(0)?.title ?: "避暑"}\""
        mSearchText.text = searchText

        mAdapter = HomePagerAdapter(
                childFragmentManager,
                arrayOf(resources.getString(R.string.discover), resources.getString(R.string.follow)),
                mStack)
        mViewPager.adapter = mAdapter
        mTabLayout.setupWithViewPager(mViewPager, true)

        mSearchView.setOnClickListener {
            context?.startActivity<SearchActivity>()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results go only to the adapter's first page, and the !! throws if that is null.
        mAdapter.getItem(0)!!.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        UploadManager.Holder.getInstance().addListener(onUserActionListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_home, null)

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        UploadManager.Holder.getInstance().removeListener(onUserActionListener)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: CreateNoteEvent) {
        mViewPager.currentItem = 0
    }

    private var mTime = 0L

    fun onRefresh() {
        // Ignore refresh requests within a second of the previous one
        if (System.currentTimeMillis() - mTime < 1000) {
            return
        }
        // Example: accepted at 5000, a call at 5600 (600 < 1000) is dropped without moving mTime,
        // and one at 6000 passes. mTime moves even when another tab is shown, so that call still
        // blocks the next second.
        mTime = System.currentTimeMillis()
        if (mViewPager.currentItem == 0) {
            mNotesFragment.autoRefresh()
        }
    }
}
