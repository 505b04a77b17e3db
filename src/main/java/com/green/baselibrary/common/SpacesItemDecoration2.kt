package com.green.baselibrary.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Spacing for the two-column staggered grid: [space] between the two columns and below each card.
 * Full-span rows get no side spacing.
 */
class SpacesItemDecoration2(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val params = view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return
        if (params.isFullSpan) return
        val half = space / 2
        // Column 0 keeps a full gap on its left and half towards column 1, and the other way round.
        if (params.spanIndex == 0) {
            outRect.set(space, 0, half, space)
        } else {
            outRect.set(half, 0, space, space)
        }
    }
}
