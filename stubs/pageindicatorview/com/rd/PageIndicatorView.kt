// Stand-in for PageIndicatorView (a View drawing one dot per page, the selected one highlighted): no registry serves it.
package com.rd

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Draws [setCount] dots centred in a row; the dot at [setSelection] is white, the others translucent white. */
class PageIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * Dot size, gap and colours are fixed here and no XML attribute is read, whereas
     * PageIndicatorView takes them from its piv_* attributes and setters.
     */
    private val density = resources.displayMetrics.density
    private val radius = 3f * density
    private val gap = 8f * density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var count = 0
    private var selection = 0

    fun setCount(count: Int) {
        this.count = maxOf(0, count)
        if (selection >= this.count) selection = maxOf(0, this.count - 1)
        requestLayout()
        invalidate()
    }

    fun setSelection(position: Int) {
        if (position in 0 until count) {
            selection = position
            invalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = (count * radius * 2 + maxOf(0, count - 1) * gap).toInt() + paddingLeft + paddingRight
        val h = (radius * 2).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (count <= 0) return
        val total = count * radius * 2 + (count - 1) * gap
        var cx = (width - total) / 2f + radius
        val cy = height / 2f
        for (i in 0 until count) {
            paint.color = if (i == selection) Color.WHITE else Color.argb(0x66, 0xff, 0xff, 0xff)
            canvas.drawCircle(cx, cy, radius, paint)
            cx += radius * 2 + gap
        }
    }
}
