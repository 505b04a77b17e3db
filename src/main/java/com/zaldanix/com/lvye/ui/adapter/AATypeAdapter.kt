/*
 * Binds TagEntity items as tag rows in a single layout: the tag text goes into mTagView, and the
 * item's selected flag marks the enclosing frame as selected.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.widget.FrameLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.TagEntity
import com.zaldanix.com.lvye.R

class AATypeAdapter(data: MutableList<TagEntity>?) : BaseMultiItemQuickAdapter<TagEntity, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_aa_type)
    }

    override fun convert(helper: BaseViewHolder, item: TagEntity?) {
        // Null items are skipped. Only type 0 is registered, so other types are left unbound.
        item ?: return
        when (helper.itemViewType) {
            0 -> {
                bindTypeView(helper,item)
            }
            else -> {
            }
        }
    }

    private fun bindTypeView(helper: BaseViewHolder,item: TagEntity) {
        // Taps on the tag text are delivered through the adapter's item-child click callback with
        // the item position.
        helper.addOnClickListener(R.id.mTagView)
        val itemView = helper.itemView
        val view = itemView.findViewById<TextView>(R.id.mTagView)
        val itemView1 = helper.itemView
        val fl = itemView1.findViewById<FrameLayout>(R.id.mAATypeItem)
        // Selection is applied to the enclosing FrameLayout rather than to the text view.
        fl.isSelected = item.selected
        view.text = item.content

    }
}
