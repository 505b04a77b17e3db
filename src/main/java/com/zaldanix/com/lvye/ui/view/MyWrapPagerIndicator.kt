package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import org.jetbrains.anko.dip

/**
 * Tab indicator that wraps the selected title in a rounded block of fillColor, sliding to the
 * next title while the pager scrolls.
 */
class MyWrapPagerIndicator(context: Context) : View(context), IPagerIndicator {

    var fillColor: Int = 0

    private val mPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val mRect = RectF()
    private var mPositionDataList: List<PositionData>? = null
    private val mHorizontalPadding = context.dip(14)
    private val mVerticalPadding = context.dip(5)

    override fun onDraw(canvas: Canvas) {
        mPaint.color = fillColor
        val radius = mRect.height() / 2
        canvas.drawRoundRect(mRect, radius, radius, mPaint)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val list = mPositionDataList
        if (list.isNullOrEmpty()) return
        val current = list[position.coerceIn(0, list.size - 1)]
        val next = list[(position + 1).coerceIn(0, list.size - 1)]
        mRect.left = current.mContentLeft - mHorizontalPadding + (next.mContentLeft - current.mContentLeft) * positionOffset
        mRect.right = current.mContentRight + mHorizontalPadding + (next.mContentRight - current.mContentRight) * positionOffset
        mRect.top = (current.mContentTop - mVerticalPadding).toFloat()
        mRect.bottom = (current.mContentBottom + mVerticalPadding).toFloat()
        invalidate()
    }

    override fun onPageSelected(position: Int) {
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        mPositionDataList = dataList
    }
}
