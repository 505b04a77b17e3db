/*
 * Hosts the home screen: a tab strip over a pager of notes pages, a search bar and a publish queue
 * area. onActivityCreated builds all of it from the tab list and picks two indexes from that list:
 * the starting page, and the page for tabs of type "3". A user-action listener is registered in
 * onCreate and removed in onDestroy. It moves the pager and hands newly published notes to the
 * adapter. The publish queue manager is only created in onActivityCreated, so setCreateData has to
 * come after that.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProviders

import com.google.android.material.tabs.TabLayout
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.manager.OnUserActionListener
import com.green.baselibrary.manager.UserCenter
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getCacheTabs
import com.green.baselibrary.utils.getTabsInfo
import com.green.baselibrary.utils.isEmpty
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.SearchActivity
import com.zaldanix.com.lvye.ui.adapter.HomePager2Adapter
import com.zaldanix.com.lvye.ui.manager.PublishQueueManager
import com.zaldanix.com.lvye.ui.viewmodel.PublishViewModel
import com.orhanobut.logger.Logger

import kotlinx.android.synthetic.main.fragment_home2.*

import org.jetbrains.anko.startActivity

class HomeFragment : BaseFragment() {

    private var mAdapter: HomePager2Adapter? = null

    private lateinit var mViewModel: PublishViewModel
    /**
     * Time in milliseconds of the last accepted onRefresh, used for the one-second throttle;
     * starting at 0 lets the first call through.
     */
    private var mTime = 0L

    private lateinit var mPublishQueueManager: PublishQueueManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home2, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        UserCenter.addUserActionListener(onUserActionListener)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mViewModel = ViewModelProviders.of(this).get(PublishViewModel::class.java)
        Logger.e("BDLocation>>> onActivityCreated")
        // The search hint quotes the first hot label title from the app info, with a fixed
        // fallback when the app info, its label list or that first entry is missing.
        val name = "大家都在搜\"${getAppInfo()?.hot_lable?.getOrNull(0)?.title ?: "避暑"}\""
        mSearchText.text = name
        // Tabs come from the live source first and fall back to the cached copy; the !! below
        // throws if neither yields a list.
        var tabsInfo = getTabsInfo()
        if (tabsInfo == null) {
            tabsInfo = getCacheTabs(context!!)
        }
        // Both indexes are computed before the adapter is built, because the adapter takes the
        // default index and the publish listener later switches to either one.
        mDefaultIndex = getCurrentItem(tabsInfo!!)
        mAATabIndex = getAAItem(tabsInfo)
        mAdapter = HomePager2Adapter(childFragmentManager, tabsInfo!!, mDefaultIndex)
        mViewPager.adapter = mAdapter
        // Keeps one page on each side of the current one alive.
        mViewPager.offscreenPageLimit = 1
        mTabLayout.setupWithViewPager(mViewPager, true)
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Logger.e("onTabReselected ${tab?.text.toString()}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                Logger.e("onTabUnselected ${tab?.text.toString()}")
                // The tab whose text is a single space swaps in a custom layout and a white
                // indicator while selected; when it is left, the custom view is dropped and the
                // indicator colour is restored.
                if (tab?.text.toString() == " ") {
                    tab?.customView = null
                    mTabLayout.setSelectedTabIndicatorColor(context!!.resources.getColor(R.color.lib_font1))
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Logger.e("onTabSelected ${tab?.text.toString()}")
                if (tab?.text.toString() == " ") {
                    tab?.setCustomView(R.layout.tab_aa_select)
                    mTabLayout.setSelectedTabIndicatorColor(context!!.resources.getColor(R.color.common_white))
                }
            }
        })
        mSearchView.setOnClickListener({
            context?.run {
                startActivity<SearchActivity>()
            }
        })
        // Opens on the tab marked default rather than on the first tab.
        mViewPager.currentItem = mDefaultIndex

        mPublishQueueManager = PublishQueueManager()
        mPublishQueueManager.bindPublishLayout(context!!, mViewModel, mPublishLayout)
    }

    /**
     * Returns the index of the first tab of type "3", or 0 when none matches; for types
     * ["1","2","3","3"] it returns 2, since the return inside the inline forEachIndexed leaves the
     * whole function at the first hit.
     */
    private fun getAAItem(it: MutableList<TabInfo>): Int {
        var result = 0
        it.forEachIndexed { index, item ->
            if (item.type == "3") {
                result = index
                return result
            }
        }
        return result
    }


    /**
     * Returns the index of the first tab whose isDefault is "1", or 0 when there is none; for
     * flags ["0","1","1"] it gives 1.
     */
    private fun getCurrentItem(it: MutableList<TabInfo>): Int {
        var defaultIndex = 0
        for ((index, item) in it.withIndex()) {
            if (item.isDefault == "1") {
                defaultIndex = index
                break
            }
        }
        return defaultIndex
    }

    //activity -> fragment fragment activity 结果处理
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the adapter's first page receives forwarded activity results.
        mAdapter?.run {
            getItem(0)?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override val scheme: String get() = "lvye://index"
    /**
     * Starting values only; onActivityCreated overwrites both from the tab list.
     */
    private var mDefaultIndex = 1
    private var mAATabIndex = 2

    /**
     * Receives notes published through UserCenter and ignores a null note. A note with an empty
     * aa_id goes to the default tab's list. Any other note goes to the tab of type "3". In both
     * cases the pager switches to that tab before the note is added.
     */
    private val onUserActionListener = object : OnUserActionListener() {
        override fun onPublishNote(note: NotesResp?) {
            super.onPublishNote(note)
            note ?: return
            if (note.aa_id.isEmpty()) {
                mViewPager.setCurrentItem(mDefaultIndex)
                mAdapter?.addDataToMainFragment(note)
            } else {
                mViewPager.setCurrentItem(mAATabIndex)
                mAdapter?.addDataToAAFragment(note)
            }
        }
    }

    fun onRefresh() {
        // Ignore refresh requests within a second of the previous one
        if (System.currentTimeMillis() - mTime < 1000) {
            return
        }
        // mTime changes only on accepted calls: with the last one at 5000 ms, a call at 5800 is
        // dropped and a call at 6000 passes.
        mTime = System.currentTimeMillis()
        // The page on show reloads when it is a notes list; the follow page is left as it is.
        (mAdapter?.instantiateItem(mViewPager, mViewPager.currentItem) as? NotesFragment)?.autoRefresh()
    }

    override fun onDestroy() {
        // Drops any pending publish work and unregisters the listener so UserCenter stops calling
        // into this fragment.
        mPublishQueueManager.removeAllQueue()
        UserCenter.removeUserActionListener(onUserActionListener)
        super.onDestroy()
    }

    fun setCreateData(data: CreateNoteModel) {
        // Hands a new note draft to the publish queue; mPublishQueueManager exists only after
        // onActivityCreated has run.
        mPublishQueueManager.bindPublishData(data)
    }
}
