/*
 * Shows search results for one word in two swipeable tabs, a notes search and a user list, both
 * built from that word. newInstance stores the word in the arguments and onCreate reads it.
 * onActivityCreated then creates the children, hands them to the pager adapter and links the tab
 * strip to the pager.
 */
package com.green.team.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.team.R
import com.green.team.ui.adapter.HomePagerAdapter
import java.util.Stack

class SearchResultFragment : BaseFragment() {

    private lateinit var mAdapter: HomePagerAdapter
    private lateinit var mWord : String
    /**
     * Filled notes first, then users, the same order as the two tab titles passed to the adapter.
     */
    private var mStack = Stack<BaseFragment>()

    /**
     * Built on first access, so reading it before onCreate sets mWord would fail.
     */
    private val mNotesFragment: NotesSearchFragment by lazy { NotesSearchFragment.newInstance(mWord) }
    private val mUsersFragment: UserListFragment by lazy { UserListFragment.newInstance(mWord) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mStack.add(mNotesFragment)
        mStack.add(mUsersFragment)
        mAdapter = HomePagerAdapter(childFragmentManager, arrayOf(getString(com.aliyun.demo.R.string.text8),getString(com.aliyun.demo.R.string.user)), mStack)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        // Passing true makes the tabs refresh from the adapter's page titles whenever its data
        // changes.
        requireView().findViewById<TabLayout>(R.id.mTabLayout)
                .setupWithViewPager(requireView().findViewById<ViewPager>(R.id.mViewPager), true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.zaldanix.com.lvye.R.layout.fragment_search_result, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument becomes the text "null" through toString on the null result.
        mWord = arguments?.getString("key_word").toString()
    }


    companion object{
        fun newInstance(word : String): SearchResultFragment {
            val fragment = SearchResultFragment()
            val args = Bundle()
            args.putString("key_word", word)
            fragment.arguments = args
            return fragment
        }
    }
}
