/*
 * Lists saved search words and hot labels as tag sections, and sends a tapped word to the hosting
 * search screen. onActivityCreated first builds the RecyclerView and adapter, then attaches the
 * tag listener, then loads the sections. Each later step uses mAdapter, which only initView
 * assigns. Clearing history stores an empty list and reruns the same loading, so the history
 * section disappears.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.fragment.BaseFragment
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getSp
import com.green.baselibrary.utils.saveSp
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.SearchActivity
import com.zaldanix.com.lvye.ui.adapter.SearchHistoryAdapter

class SearchHistoryFragment : BaseFragment() {

    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mAdapter: SearchHistoryAdapter

    companion object{
        fun newInstance(): SearchHistoryFragment = SearchHistoryFragment()
    }

    private fun initData() {
        // Section headers use item type 1, tag lists use item type 0
        val header = NotesResp(title = "历史记录", type = "1", viewType = 1)
        val footer = NotesResp(title = "热门搜索", viewType = 1)
        val info = getAppInfo()
        val hots = mutableListOf<String>()
        // A missing app info or label list leaves hots empty, so the hot section is still shown,
        // just with no tags.
        if (info != null && info.hot_lable != null) {
            info.hot_lable!!.forEach { label ->
                hots.add(label.title)
            }
        }
        val tags = NotesResp(tags = hots, viewType = 0)
        val words = getSp<List<String>>("key_history_word")
        // Example: saved words ["a","b"] give four rows (header, history tags, footer, hot tags);
        // a missing or empty list gives only the last two.
        if (words != null && words.isNotEmpty()) {
            val firstSection = NotesResp(tags = words, viewType = 0)
            mAdapter.setData(listOf(header, firstSection, footer, tags))
        } else {
            mAdapter.setData(listOf(footer, tags))
        }
    }

    private fun initListener() {
        mAdapter.setOnTagClickListener(object : SearchHistoryAdapter.OnTagClickListener {
            override fun onItemClick(position: Int, word: String) {
                (activity as SearchActivity).setQuery(word)
            }

            override fun onDelHistory() {
                // An empty list makes the next initData take the two-row branch.
                saveSp("key_history_word", ArrayList<String>())
                initData()
                mAdapter.notifyDataSetChanged()
            }

        })
    }

    private fun initView() {

        mLinearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                .layoutManager = mLinearLayoutManager
        // Needs the fragment to be attached, since a null context throws here.
        mAdapter = SearchHistoryAdapter(context!!)
        requireView().findViewById<RecyclerView>(R.id.mRecyclerView)
                .adapter = mAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.fragment_search_history, null)
    }
}
