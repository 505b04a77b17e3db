// Stand-in for SuperTextView (a TextView whose background is a solid or gradient fill with a stroke): no registry serves it.
package com.coorchice.library

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

open class SuperTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class ShaderMode(val orientation: GradientDrawable.Orientation) {
        TOP_TO_BOTTOM(GradientDrawable.Orientation.TOP_BOTTOM),
        BOTTOM_TO_TOP(GradientDrawable.Orientation.BOTTOM_TOP),
        LEFT_TO_RIGHT(GradientDrawable.Orientation.LEFT_RIGHT),
        RIGHT_TO_LEFT(GradientDrawable.Orientation.RIGHT_LEFT)
    }

    private var solid: Int? = null
    private var strokeColor: Int? = null
    private var shaderEnable = false

    var shaderStartColor: Int = 0
        set(value) { field = value; updateBackground() }

    var shaderEndColor: Int = 0
        set(value) { field = value; updateBackground() }

    var shaderMode: ShaderMode = ShaderMode.TOP_TO_BOTTOM
        set(value) { field = value; updateBackground() }

    fun setSolid(color: Int): SuperTextView {
        solid = color
        updateBackground()
        return this
    }

    fun setStrokeColor(color: Int): SuperTextView {
        strokeColor = color
        updateBackground()
        return this
    }

    fun setShaderEnable(enable: Boolean): SuperTextView {
        shaderEnable = enable
        updateBackground()
        return this
    }

    /** Keeps the view's own drawable background until a fill or stroke is set in code. */
    private fun updateBackground() {
        if (solid == null && strokeColor == null && !shaderEnable) return
        val drawable = (background as? GradientDrawable)?.mutate() as? GradientDrawable ?: GradientDrawable()
        if (shaderEnable) {
            drawable.orientation = shaderMode.orientation
            drawable.colors = intArrayOf(shaderStartColor, shaderEndColor)
        } else {
            drawable.setColor(solid ?: 0)
        }
        // The stroke is fixed at about 1dp and the corners stay square, since this view has no
        // stroke width or corner radius to set, whereas SuperTextView itself takes both a stroke
        // width and a corner radius.
        strokeColor?.let { drawable.setStroke((resources.displayMetrics.density).toInt().coerceAtLeast(1), it) }
        background = drawable
    }
}
