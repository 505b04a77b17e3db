// Stand-in for MagicIndicator's WrapPagerIndicator (a filled rounded box behind the selected title that slides with the pager): no registry serves it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData

/** Draws a [fillColor] pill around the selected title, moving between titles as the pager scrolls. */
open class WrapPagerIndicator(context: Context) : View(context), IPagerIndicator {

    var fillColor = 0

    private val inset = 4 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val box = RectF()
    private var positions: List<PositionData> = emptyList()
    private var position = 0
    private var offset = 0f

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        this.position = position
        offset = positionOffset
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        if (offset == 0f) {
            this.position = position
            invalidate()
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onPositionDataProvide(dataList: List<PositionData>) {
        positions = dataList
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (positions.isEmpty()) return
        val from = positions[position.coerceIn(0, positions.size - 1)]
        val to = positions[(position + 1).coerceIn(0, positions.size - 1)]
        // The box spans the whole title cell less a fixed 4dp top and bottom inset, while
        // MagicIndicator's WrapPagerIndicator wraps the title text with settable paddings and
        // corner radius.
        box.set(
            from.left + (to.left - from.left) * offset,
            from.top + inset,
            from.right + (to.right - from.right) * offset,
            from.bottom - inset
        )
        paint.color = fillColor
        val radius = box.height() / 2
        canvas.drawRoundRect(box, radius, radius, paint)
    }
}
