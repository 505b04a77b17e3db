// Stand-in for MagicIndicator's indicator contract (the mark that follows the selected title): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

interface IPagerIndicator {
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
    fun onPageSelected(position: Int)
    fun onPageScrollStateChanged(state: Int)
    /** Called after layout with the place of every title, in title order. */
    fun onPositionDataProvide(dataList: List<PositionData>)
}
