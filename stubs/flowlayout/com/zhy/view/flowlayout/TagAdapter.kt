// Stand-in for FlowLayout's TagAdapter (holds the tag data and makes one view per tag): no registry serves it.
package com.zhy.view.flowlayout

import android.view.View

/** Data for a [TagFlowLayout]; a null list counts as no tags. */
abstract class TagAdapter<T>(datas: List<T>?) {
    private val items: List<T> = datas ?: emptyList()

    fun getCount(): Int = items.size

    fun getItem(position: Int): T = items[position]

    /** Makes the view that shows tag [t] at [position] inside [parent]. */
    abstract fun getView(parent: FlowLayout, position: Int, t: T): View
}
