// Stand-in for FlowLayout's TagFlowLayout (a flow layout filled from a TagAdapter that reports tag clicks): no registry serves it.
package com.zhy.view.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

/** Setting [adapter] replaces the children with one view per tag; a click on a tag goes to the [OnTagClickListener]. */
class TagFlowLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FlowLayout(context, attrs, defStyle) {

    private var tagClickListener: OnTagClickListener? = null

    var adapter: TagAdapter<*>? = null
        set(value) {
            field = value
            fillTags()
        }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        tagClickListener = listener
    }

    private fun fillTags() {
        removeAllViews()
        val a = adapter ?: return
        for (position in 0 until a.getCount()) {
            val tagView = viewFor(a, position)
            tagView.setOnClickListener { tagClickListener?.onTagClick(it, position, this) }
            addView(tagView)
        }
    }

    private fun <T> viewFor(a: TagAdapter<T>, position: Int): View = a.getView(this, position, a.getItem(position))

    interface OnTagClickListener {
        /** Returns true when the click was handled. */
        fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean
    }
}
