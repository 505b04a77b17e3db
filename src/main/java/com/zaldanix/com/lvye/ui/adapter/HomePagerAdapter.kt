/*
 * Supplies one fragment per tab to a pager. It picks the fragment class and its arguments from
 * each TabInfo's type string, and uses the tab's name as the page title. The adapter keeps the
 * comment and intro fragments it last built so that callers can reach them. updateAADetail only
 * has an effect after getItem has created an "aa_intro" page.
 */
package com.zaldanix.com.lvye.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.ui.fragment.AAIntroFragment
import com.zaldanix.com.lvye.ui.fragment.CategoryFragment
import com.zaldanix.com.lvye.ui.fragment.NoteSearchActivityFragment
import com.zaldanix.com.lvye.ui.fragment.NotesBoxFragment
import com.zaldanix.com.lvye.ui.fragment.NotesCollectFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSearchFragment
import com.zaldanix.com.lvye.ui.fragment.NotesSelfFragment
import com.zaldanix.com.lvye.ui.fragment.UserListFragment
import com.zaldanix.comment.ui.CommentFragment

/**
 * The order of tabsInfo sets the page order, and getItem, getCount and getPageTitle all index that
 * same list.
 */
class HomePagerAdapter(fragmentManager: FragmentManager, private val tabsInfo: List<TabInfo>) : FragmentStatePagerAdapter(fragmentManager) {
    /**
     * This is assigned only when getItem builds a "comment" page, so it is null until then and
     * replaced each time that page is recreated.
     */
    var mAACommentFragment: CommentFragment? = null
    var mAAIntroFragment: AAIntroFragment? = null
    /**
     * A type that no branch matches falls to the else branch and still gets a NotesSelfFragment
     * built from the tab id.
     */
    override fun getItem(position: Int): Fragment {
        val tabInfo = tabsInfo[position]
        tabInfo.type?.let {
            return when (it) {
                "note" -> {
                    NotesSelfFragment.newInstance(id = tabInfo.id.toString2())
                }
                "draft_box" -> {
                    NotesBoxFragment.newInstance()
                }
                "aa_box" -> {
                    NotesBoxFragment.newInstance(type = 1)
                }
                "category_box", "category_collect", "category_note", "category_aa" -> {
                    CategoryFragment.newInstance(spots_id = tabInfo.id.toString2(), type = it)
                }
                "collect" -> {
                    NotesCollectFragment.newInstance(id = tabInfo.id.toString2())
                }
                "aa_apply" -> {
                    NotesSelfFragment.newInstance(tabInfo.id.toString2(), "aa_apply")
                }
                "aa_publish" -> {
                    NotesSelfFragment.newInstance(tabInfo.id.toString2(), "aa_publish")
                }
                "comment" -> {
                    // The reference is stored before it is returned so outside code can reach the
                    // live comment page.
                    mAACommentFragment = CommentFragment.newInstance(id = tabInfo.id.toString2(), source = "aa")
                    mAACommentFragment!!
                }
                "aa_intro" -> {
                    mAAIntroFragment = AAIntroFragment.newInstance(tabInfo.model)
                    mAAIntroFragment!!
                }
                "aa_collect" -> {
                    NotesCollectFragment.newInstance(id = tabInfo.id.toString2(), type = 1)
                }
                "search_result" -> {
                    // A null other value is passed as an empty keyword rather than null.
                    NotesSearchFragment.newInstance(keyWord = tabInfo.other ?: "")
                }
                "search_activtiy_result" -> {
                    NoteSearchActivityFragment.newInstance(tabInfo.other ?: "", type = 2)
                }
                "aa_result" -> {
                    NotesSearchFragment.newInstance(keyWord = tabInfo.other ?: "", searchType = 1)
                }
                "search_list" -> {
                    UserListFragment.newInstance(tabInfo.other ?: "")
                }
                else -> {
                    NotesSelfFragment.newInstance(tabInfo.id.toString2())
                }
            }
        }
        // This is reached only when type is null, because every non-null type returns from the
        // when block.
        return NotesSelfFragment.newInstance(tabInfo.id.toString2())
    }

    override fun getCount(): Int {
        return tabsInfo.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return tabsInfo[position].name
    }

    /**
     * Nothing happens if the intro page has not been created yet.
     */
    fun updateAADetail(product: NotesResp) {
        mAAIntroFragment?.updateData(product)
    }

}
