// Stand-in for MagicIndicator's CommonNavigator (a row of titles from an adapter with an indicator behind them): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import net.lucode.hackware.magicindicator.abs.IPagerNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/**
 * Lays the adapter's titles out in a horizontally scrolling row, with the indicator view underneath.
 * In adjust mode the titles share the full width equally and nothing scrolls; otherwise the selected
 * title is scrolled to [scrollPivotX] (0 = left edge, 1 = right edge) of the visible width.
 */
class CommonNavigator(context: Context) : FrameLayout(context), IPagerNavigator {

    var scrollPivotX = 0.5f
    var isAdjustMode = false

    var adapter: CommonNavigatorAdapter? = null
        set(value) {
            // The row is rebuilt only when the adapter is set while attached; this stub adapter
            // has no notifyDataSetChanged, unlike MagicIndicator's, so a changed count shows only
            // after setting the adapter again.
            field = value
            if (attached) build()
        }

    private var attached = false
    private var selected = 0
    private val titles = mutableListOf<IPagerTitleView>()
    private var indicator: IPagerIndicator? = null
    private var scrollView: HorizontalScrollView? = null
    private var titleRow: LinearLayout? = null

    override fun onAttachToMagicIndicator() {
        attached = true
        build()
    }

    override fun onDetachFromMagicIndicator() {
        attached = false
    }

    private fun build() {
        removeAllViews()
        titles.clear()
        indicator = null
        val a = adapter ?: return
        val scroll = HorizontalScrollView(context)
        scroll.isHorizontalScrollBarEnabled = false
        scroll.isFillViewport = isAdjustMode
        val content = FrameLayout(context)
        a.getIndicator(context)?.let { ind ->
            indicator = ind
            content.addView(ind as View, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val count = a.getCount()
        for (i in 0 until count) {
            val title = a.getTitleView(context, i)
            titles.add(title)
            val lp = if (isAdjustMode) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
            row.addView(title as View, lp)
        }
        content.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scroll.addView(content, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(scroll, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        scrollView = scroll
        titleRow = row
        if (count > 0) selected = selected.coerceIn(0, count - 1)
        markSelection()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val row = titleRow ?: return
        val positions = (0 until row.childCount).map {
            val v = row.getChildAt(it)
            PositionData(row.left + v.left, row.top + v.top, row.left + v.right, row.top + v.bottom)
        }
        indicator?.onPositionDataProvide(positions)
        scrollToSelected()
    }

    /**
     * Scroll progress reaches only the indicator, while MagicIndicator's CommonNavigator also
     * feeds it to titles through onEnter and onLeave.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        indicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        selected = position
        markSelection()
        indicator?.onPageSelected(position)
        scrollToSelected()
    }

    override fun onPageScrollStateChanged(state: Int) {
        indicator?.onPageScrollStateChanged(state)
    }

    private fun markSelection() {
        titles.forEachIndexed { i, title ->
            if (i == selected) title.onSelected(i, titles.size) else title.onDeselected(i, titles.size)
        }
    }

    /**
     * Every selection is scrolled to the pivot, while MagicIndicator does so only with
     * enablePivotScroll on and otherwise scrolls just enough to show the title.
     */
    private fun scrollToSelected() {
        if (isAdjustMode) return
        val scroll = scrollView ?: return
        val v = titleRow?.getChildAt(selected) ?: return
        val center = (v.left + v.right) / 2
        scroll.smoothScrollTo((center - scroll.width * scrollPivotX).toInt().coerceAtLeast(0), 0)
    }
}
