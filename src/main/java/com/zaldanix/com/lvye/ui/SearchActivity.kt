/*
 * Runs the search screen, whose single container shows either search history or results. A search
 * from the button, the keyboard action or setQuery goes through showResultFragment, which saves
 * the word and swaps in results, while back swaps history in again before leaving. mShowHistory
 * tracks which fragment is shown, and mTabPosition carries the last result tab into each new
 * results fragment.
 */
package com.zaldanix.com.lvye.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.AppKeyBoardManager
import com.green.baselibrary.utils.getAppInfo
import com.green.baselibrary.utils.getSp
import com.green.baselibrary.utils.saveSp
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.callback.OnFragmentInteractionListener
import com.zaldanix.com.lvye.ui.fragment.SearchHistoryFragment
import com.zaldanix.com.lvye.ui.fragment.SearchResultFragment
import kotlinx.android.synthetic.main.activity_search.*
import org.jetbrains.anko.startActivity

class SearchActivity : BaseActivity(), OnFragmentInteractionListener {

    /**
     * Last tab reported by onPageSelected, starting at 0; each new results fragment opens on it.
     */
    private var mTabPosition = 0

    /**
     * True while history is shown; onBackPressed uses it to choose between leaving and returning
     * to history.
     */
    private var mShowHistory = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Uses the first hot label's title from the app info, or a fixed word when the info, the
        // list or the title is null.
        val searchHint="大家都在搜\"${getAppInfo()?.hot_lable?.getOrNull(0)?.title?:"避暑"}\""
        mSearchView.hint = searchHint
        showHistoryFragment()
        setListener()
    }

    private fun setListener() {
        mBackView.setOnClickListener {
            onBackPressed()
        }

        mSearchText.setOnClickListener {
            if (mSearchView.text.isNullOrEmpty()) return@setOnClickListener
            showResultFragment(mSearchView.text.toString())
        }
        mCloseView.setOnClickListener {
            mSearchView.text.clear()
        }
        mSearchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {
                mCloseView.setVisible(editable.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Always returns true, so the keyboard action counts as handled even when an empty box
        // makes it do nothing.
        mSearchView.setOnEditorActionListener { _, _, _ ->
            if (mSearchView.text.isNullOrEmpty()) {
                return@setOnEditorActionListener true
            }
            showResultFragment(mSearchView.text.toString())
            true
        }
    }

    private fun showHistoryFragment() {
        mShowHistory = true
        supportFragmentManager.beginTransaction().run {
            replace(R.id.mContainer, SearchHistoryFragment.newInstance())
            commit()
        }
    }

    private fun showResultFragment(word: String?) {
        // Hidden keywords open the debug screens
        if (word == "******") {
            startActivity<EnvChangeActivity>()
            return
        }
        if (word == "***") {
            startActivity<RealmTestActivity>()
            return
        }
        AppKeyBoardManager.closeKeyBord(mSearchView, this)
        saveHistories(word)
        mShowHistory = false
        supportFragmentManager.beginTransaction().run {
            replace(R.id.mContainer, SearchResultFragment.newInstance(word ?: "", mTabPosition))
            commit()
        }
    }

    fun setQuery(word: String) {
        if (word.isEmpty()) return
        mSearchView.setText(word)
        showResultFragment(word)
    }


    /**
     * Prepends only new words: with [a, b] stored, c gives [c, a, b], while b leaves the stored
     * order as it was.
     */
    private fun saveHistories(word: String?) {
        if (word == null) return
        val histories = getSp<MutableList<String>>("key_history_word") ?: mutableListOf()
        if (!histories.contains(word)) histories.add(0, word)
        saveSp("key_history_word", histories)
    }

    override fun forbidWrap(): Boolean =true
    /**
     * From results, back shows history again instead of closing; only from history does it leave
     * the activity.
     */
    override fun onBackPressed() {
        if (mShowHistory) {
            super.onBackPressed()
        } else {
            showHistoryFragment()
        }
    }

    override fun getScheme(): String = "lvye://search"

    override fun onPageSelected(position: Int) {
        mTabPosition = position
    }
}
