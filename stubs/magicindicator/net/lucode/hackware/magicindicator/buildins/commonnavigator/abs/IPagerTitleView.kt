// Stand-in for MagicIndicator's title contract (a tab title told when it becomes selected or not): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs

interface IPagerTitleView {
    fun onSelected(index: Int, totalCount: Int)
    fun onDeselected(index: Int, totalCount: Int)
}
