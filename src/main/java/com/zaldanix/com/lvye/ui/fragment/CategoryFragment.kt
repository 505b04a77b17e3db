/*
 * Shows a two-page pager whose tab pair is chosen by the "key_type" argument, where both tabs
 * carry the "key_id" argument plus a type string and are handed to HomePagerAdapter. newInstance
 * stores both arguments, and onCreate reads them back and registers with the default EventBus.
 * onActivityCreated builds the tab list, sets the pager adapter, then passes the same list to
 * initMagicIndicator, which draws a title strip bound to that ViewPager. While registered, a
 * CreateNoteEvent can switch the visible page, but only for the "category_box" pair.
 */
package com.zaldanix.com.lvye.ui.fragment

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import com.green.baselibrary.data.protocol.TabInfo
import com.green.baselibrary.ui.fragment.BaseFragment
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.event.CreateNoteEvent
import com.zaldanix.com.lvye.ui.adapter.HomePagerAdapter
import com.zaldanix.com.lvye.ui.view.MyWrapPagerIndicator
import kotlinx.android.synthetic.main.fragment_category.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip

class CategoryFragment : BaseFragment() {

    /**
     * Set once in onCreate; it selects the tab pair in onActivityCreated and gates onMessageEvent.
     */
    private var mType: String? = null
    private var mId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lives for the whole fragment lifetime rather than the view's, so events can
        // arrive before onActivityCreated has built the pager.
        EventBus.getDefault().register(this)
        mType = arguments?.getString("key_type")
        mId = arguments?.getString("key_id")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Paired with the register in onCreate; without it the bus keeps a reference to this
        // destroyed fragment and keeps delivering to it.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Inflated with a null parent, so the root layout params of fragment_category are not resolved
     * against the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = inflater.inflate(R.layout.fragment_category, null)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // mType must be one of the four keys below. Any other value, or a missing argument,
        // reaches the null branch and the !! throws. Each branch yields exactly two tabs that
        // share mId and differ only by type, so tab[0] and tab[1] always exist.
        val tab = when (mType) {
            "category_collect" -> {
                val tab1 = TabInfo(id = mId, name = resources.getString(R.string.content2), type = "collect")
                val tab2 = TabInfo(id = mId, name = resources.getString(R.string.aa_notes), type = "aa_collect")
                arrayOf(tab1, tab2)
            }
            "category_note" -> {
                val tab1 = TabInfo(id = mId, name = resources.getString(R.string.content2), type = "note")
                val tab2 = TabInfo(id = mId, name = resources.getString(R.string.aa_notes), type = "aa_apply")
                arrayOf(tab1, tab2)
            }
            "category_box" -> {
                val tab1 = TabInfo(id = mId, name = resources.getString(R.string.content2), type = "draft_box")
                val tab2 = TabInfo(id = mId, name = resources.getString(R.string.aa_notes), type = "aa_box")
                arrayOf(tab1, tab2)
            }
            "category_aa" -> {
                val tab1 = TabInfo(id = mId, name = resources.getString(R.string.notes2), type = "aa_publish")
                val tab2 = TabInfo(id = mId, name = resources.getString(R.string.notes4), type = "aa_apply")
                arrayOf(tab1, tab2)
            }
            else -> {
                null
            }
        }!!
        // The two tabs are copied into one mutable list that backs both the pager adapter and the
        // title strip, so page index and title index always match.
        val tablist = mutableListOf<TabInfo>(tab[0], tab[1])
        val noteTabAdapter = HomePagerAdapter(childFragmentManager, tablist)
        // mViewPager is a synthetic view lookup, usable here because onActivityCreated runs after
        // onCreateView has returned the layout.
        mViewPager.adapter = noteTabAdapter

        initMagicIndicator(tablist)
    }


    private fun initMagicIndicator(tabList: MutableList<TabInfo>) {
        mTabLayout.setBackgroundColor(Color.WHITE)
        val mMagicIndicator = mTabLayout

        val commonNavigator = CommonNavigator(context)
        // Adjust mode lays the titles across the strip width; the pivot only affects where the
        // strip scrolls to when it is scrollable.
        commonNavigator.scrollPivotX = 0.35f
        commonNavigator.isAdjustMode = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // Read on each call, so with the two tabs built in onActivityCreated this returns
                // 2.
                return tabList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = tabList[index].name
                simplePagerTitleView.textSize = 14f
                // Each title is 100dp wide with 14sp text, dark when unselected and white when
                // selected so it stays readable over the green fill from getIndicator.
                simplePagerTitleView.width = context.dip(100)
                simplePagerTitleView.normalColor = Color.parseColor("#2b2d2b")
                simplePagerTitleView.selectedColor = Color.parseColor("#ffffff")
                // Tapping a title only changes the pager page; the highlight follows through the
                // binding made by ViewPagerHelper.bind.
                simplePagerTitleView.setOnClickListener {
                        mViewPager.currentItem = index
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val wrapPagerIndicator = MyWrapPagerIndicator(context)
                wrapPagerIndicator.fillColor = Color.parseColor("#62D95E")
                return wrapPagerIndicator
            }
        }
        mMagicIndicator.navigator = commonNavigator
        // Forwards the pager's scroll and page-selection callbacks to the indicator, so swiping
        // also moves the highlight.
        ViewPagerHelper.bind(mTabLayout, mViewPager)
    }


    @Subscribe(threadMode = ThreadMode.MAIN) //在ui程序中执行
    fun onMessageEvent(event: CreateNoteEvent) {
        // Only the "draft_box"/"aa_box" pair reacts: event data type 166 shows page 0, type 168
        // shows page 1, and any other type or null data leaves the page unchanged.
        if(mType == "category_box"){
            if(event.data?.type ==166){
                mViewPager.setCurrentItem(0)
            }else if(event.data?.type == 168){
                mViewPager.setCurrentItem(1)
            }
        }
    }


    companion object {


        /**
         * spots_id goes under "key_id" and type under "key_type"; type must be one of the four
         * keys handled in onActivityCreated, or view setup throws.
         */
        fun newInstance(spots_id: String, type: String): CategoryFragment {
            val bundle = Bundle()
            val fragment = CategoryFragment()
            bundle.putString("key_type", type)
            bundle.putString("key_id", spots_id)
            fragment.arguments = bundle
            return fragment
        }
    }
}
