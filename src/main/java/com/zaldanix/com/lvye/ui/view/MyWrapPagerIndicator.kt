package com.zaldanix.com.lvye.ui.view

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.WrapPagerIndicator

/**
 * Tab indicator of CategoryFragment: MagicIndicator's WrapPagerIndicator, a rounded block of
 * fillColor behind the selected title that slides with the pager.
 */
class MyWrapPagerIndicator(context: Context) : WrapPagerIndicator(context)
