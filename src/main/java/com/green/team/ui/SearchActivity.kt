/*
 * Hosts a search screen that swaps a history fragment and a result fragment in one container,
 * starting on history. A query reaches showResultFragment from the search button, the keyboard
 * action or setQuery. Each path hides the keyboard, records the word in the stored history list
 * and replaces the container with a fresh result fragment. mShowHistory tracks which fragment is
 * showing, so back from results returns to history, and only back from history leaves the
 * activity.
 */
package com.green.team.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.activity.BaseActivity
import com.green.baselibrary.utils.KeyboardUtils
import com.green.baselibrary.utils.NumberUtils
import com.green.team.ui.fragment.SearchHistoryFragment
import com.green.team.ui.fragment.SearchResultFragment
import com.zaldanix.com.lvye.R
import kotlinx.android.synthetic.main.activity_search.*

/**
 * 搜索中心
 */
class SearchActivity: BaseActivity() {
    // True while the history fragment fills the container; onBackPressed reads it to choose
    // between leaving and going back to history.
    private var mShowHistory: Boolean = true

    private fun saveHistories(word: String?) {
        if (word == null) {
            return
        }
        val key = "key_history_word"
        // The stored history is a list of words, newest first, created on first use. A word
        // already present keeps its old position rather than moving to the front, so searching it
        // again leaves the list unchanged.
        var list = NumberUtils.get(key) as MutableList<String>?
        if (list == null) {
            list = arrayListOf()
        }
        if (!list.contains(word)) {
            list.add(0, word)
        }
        NumberUtils.put(key, list)
    }

    override fun forbidWrap(): Boolean = true

    private fun setListener() {
        mBackView.setOnClickListener {
            onBackPressed()
        }
        mSearchText.setOnClickListener {
            if (mSearchView.text.isNullOrEmpty()) {
                return@setOnClickListener
            }
            showResultFragment(mSearchView.text.toString())
        }
        mCloseView.setOnClickListener {
            mSearchView.text.clear()
        }
        mSearchView.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // The clear button is visible only while the field holds at least one character.
                mCloseView.setVisible(s.isNotEmpty())
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        // Returning true marks the editor action as handled, even when an empty field makes it do
        // nothing.
        mSearchView.setOnEditorActionListener { v, actionId, event ->
            if (mSearchView.text.isNullOrEmpty()) {
                return@setOnEditorActionListener true
            }
            showResultFragment(mSearchView.text.toString())
            true
        }
    }


    private fun showHistoryFragment () {
        mShowHistory = true
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mContainer, SearchHistoryFragment.newInstance())
            commit()
        }
    }

    fun setQuery(word: String) {
        if (word.isEmpty()) {
            return
        }
        // Filling the field first keeps the shown text in step with the query the result fragment
        // receives.
        mSearchView.setText(word)
        showResultFragment(word)
    }



    private fun showResultFragment (word: String?) {
        KeyboardUtils.hideKeyboard(mSearchView, this)
        saveHistories(word)
        mShowHistory = false
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.mContainer, SearchResultFragment.newInstance(word ?: ""))
            commit()
        }
    }

    override fun onBackPressed() {
        if (mShowHistory) {
            super.onBackPressed()
        } else {
            showHistoryFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        showHistoryFragment()
        setListener()
    }
}
