package com.zaldanix.com.lvye.ui.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator

/**
 * The filled pill behind the selected title of the two-tab sub-pager (CategoryFragment).
 */
class MyWrapPagerIndicator(context: Context) : WrapPagerIndicator(context)
