/*
 * Supplies the home screen's tab pages to a ViewPager from a list of TabInfo, choosing the
 * fragment class by each tab's type string. Two pages are cached and never destroyed: the type "1"
 * tab at defaultPosition and the type "3" tab. Both references are refreshed whenever the pager
 * instantiates those positions, so addDataToMainFragment and addDataToAAFragment reach the
 * fragment actually attached. Other pages are created fresh and destroyed by
 * FragmentStatePagerAdapter as usual. Type "3" shows an icon as its title instead of text.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.green.baselibrary.common.AppContext
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.fragment.FollowFragment
import com.zaldanix.com.lvye.ui.fragment.NotesFragment

class HomePager2Adapter(fragmentManager: FragmentManager,private val tabs:List<TabInfo>,private val defaultPosition:Int) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Set in getItem or in instantiateItem. After state restoration the superclass may return a
     * restored fragment without calling getItem, so instantiateItem is what keeps these current.
     */
    private var mMainNoteFragment:NotesFragment?=null
    private var mAAFragment:NotesFragment?=null
    override fun getItem(position: Int): Fragment {
        val tab = tabs[position]
        when(tab.type){
            "1"->{
                // Only the type "1" tab at defaultPosition is cached. A type "1" tab at any other
                // position gets a new fragment on each call.
                if(position==defaultPosition){
                    if(mMainNoteFragment==null){
                        mMainNoteFragment = NotesFragment.newInstance(tab)
                    }
                    return mMainNoteFragment!!
                }else{
                    return NotesFragment.newInstance(tab)
                }
            }
            "2"->{
                return FollowFragment.newInstance(tab)
            }
            "3"->{
                // Every type "3" tab shares this one cached fragment.
                if(mAAFragment==null){
                    mAAFragment = NotesFragment.newInstance(tab)
                }
                return mAAFragment!!
            }
            else->{}
        }
        // Unknown types fall through to a plain NotesFragment.
        return NotesFragment.newInstance(tab)
    }

    override fun getCount(): Int {
        return tabs.size
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val obj = super.instantiateItem(container, position)
        val tab = tabs[position]
        if(tab.type == "1" && position == defaultPosition){
            // as? leaves the reference null if the returned fragment is not a NotesFragment.
            mMainNoteFragment = obj as? NotesFragment
        }else if(tab.type == "3"){
            mAAFragment = obj as? NotesFragment
        }
        return obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val tab = tabs[position]
        // Skipping super keeps the superclass's entry for this position, so the next
        // instantiateItem returns the same instance. The defaultPosition check applies whatever
        // that tab's type is.
        if(position == defaultPosition || tab.type == "3"){
            //当前页面不销毁,AA预加载页面不销毁
        }else{
            super.destroyItem(container, position, obj)
        }

    }

    override fun getPageTitle(position: Int): CharSequence? {
        if(tabs[position].type=="3"){
            val drawable: Drawable = AppContext.baseContext.resources.getDrawable(R.drawable.icon_tab_aa)
            //一定要设置bounds,否则图片大小为0显示不出来
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM)
            val spannableString = SpannableString(" ")
            // The span covers the whole one-character string, so the tab shows only the icon.
            spannableString.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }else{
            return tabs[position].name
        }
    }

    fun addDataToMainFragment(notesResp: NotesResp){
        // Does nothing until the main fragment exists. The note's own type string is converted
        // with toInt and passed along.
        mMainNoteFragment?.addData(notesResp,notesResp.type.toInt())
    }

    fun addDataToAAFragment(notesResp: NotesResp){
        // The AA page always receives the fixed type 881, whatever the note's own type.
        mAAFragment?.addData(notesResp,881)
    }
}
