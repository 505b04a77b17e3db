package com.green.videosdk.manager

/**
 * ViewPagerLayoutManager 的翻页回调
 */
interface OnViewPagerListener {

    /**
     * 首页布局完成
     */
    fun onInitComplete()

    /**
     * 页面被移出
     * @param isNext 是否向下翻页
     * @param position 被移出页面的位置
     */
    fun onPageRelease(isNext: Boolean, position: Int)

    /**
     * 页面选中
     * @param position 选中页面的位置
     * @param isBottom 是否最后一页
     */
    fun onPageSelected(position: Int, isBottom: Boolean)
}
