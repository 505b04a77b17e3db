/*
 * Shows search results for one keyword as four swipeable tabs. newInstance stores the keyword and
 * starting tab in the fragment arguments, and onCreate reads them back. onActivityCreated builds
 * the tab list, gives it to HomePagerAdapter inside the ViewPager, and links the tab layout to it.
 * Each page change goes to the host activity, but only if that activity implements
 * OnFragmentInteractionListener.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.ui.fragment.BaseFragment
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.OnFragmentInteractionListener
import com.zaldanix.com.lvye.ui.adapter.HomePagerAdapter
import kotlinx.android.synthetic.main.fragment_search_result.*

class SearchResultFragment : BaseFragment() {

    private lateinit var mWord: String
    // Stays null when the host does not implement the listener, and page changes are then ignored.
    private var mOnFragmentInteractionListener: OnFragmentInteractionListener? = null
    private var mTabPosition = 0

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnFragmentInteractionListener) {
            mOnFragmentInteractionListener = context
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // String?.toString() turns a missing keyword into the text "null", not an empty string.
        mWord = arguments?.getString("key_word").toString()
        // With no arguments or no stored position, the pager opens on the first tab.
        mTabPosition = arguments?.getInt("key_tab_position", 0) ?: 0
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_search_result, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // One tab per search result category: content, activities, AA notes and users
        val tabList = mutableListOf<TabInfo>()
        // List order sets the tab positions 0 to 3. key_tab_position and onPageSelected use the
        // same positions. The tabs differ only in their title and the string key passed beside
        // mWord.
        tabList.add(TabInfo(null, resources.getString(R.string.content), null, null, null,
                "search_result", mWord, null))

        tabList.add(TabInfo(null, resources.getString(R.string.activitys), null, null, null,
                "search_activtiy_result", mWord, null))
        tabList.add(TabInfo(null, resources.getString(R.string.aa_notes), null, null, null, "aa_result", mWord, null))
        tabList.add(TabInfo(null, resources.getString(R.string.user), null, null, null, "search_list", mWord, null))

        val adapter = HomePagerAdapter(childFragmentManager, tabList)
        mViewPager.adapter = adapter
        // A limit of 4 is more than the three neighbouring pages, so all four pages stay loaded
        // once created.
        mViewPager.offscreenPageLimit = 4
        // This is set before the tab layout is linked, so both start on the same tab.
        mViewPager.currentItem = mTabPosition
        mTabLayout.setupWithViewPager(mViewPager, true)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // The position is the 0-based index into tabList.
            override fun onPageSelected(position: Int) {
                mOnFragmentInteractionListener?.let {
                    it.onPageSelected(position)
                }
            }
        })
    }

    companion object {
        /**
         * These keys must match the ones onCreate reads. Callers that pass no tabPosition open on
         * tab 0.
         */
        fun newInstance(word: String, tabPosition: Int = 0) =
                SearchResultFragment().apply {
                    arguments = Bundle().apply {
                        putString("key_word", word)
                        putInt("key_tab_position", tabPosition)
                    }
                }
    }
}
