// Stand-in for AlertView (a dialog listing its items and reporting the tapped position): no registry serves it.
package com.bigkoo.alertview

import android.app.AlertDialog
import android.content.Context

/**
 * Shows [title], [msg], the [destructive] items followed by the [others] items, and a [cancel] button.
 * A tapped item reports its index in that list; cancel reports -1. Every [Style] shows the same list dialog.
 */
class AlertView(
    private val title: String?,
    private val msg: String?,
    private val cancel: String?,
    private val destructive: Array<String>?,
    private val others: Array<String>?,
    private val context: Context?,
    private val style: Style,
    private val onItemClickListener: OnItemClickListener?
) {
    enum class Style { ActionSheet }


    fun show(): AlertView {
        val ctx = context ?: return this
        val items = (destructive.orEmpty().toList() + others.orEmpty().toList()).toTypedArray<CharSequence>()
        val builder = AlertDialog.Builder(ctx)
        if (!title.isNullOrEmpty()) builder.setTitle(title)
        // A message would hide the item list in a plain AlertDialog, so it is used only when there are no items.
        if (!msg.isNullOrEmpty() && items.isEmpty()) builder.setMessage(msg)
        builder.setItems(items) { d, which ->
            d.dismiss()
            onItemClickListener?.onItemClick(this, which)
        }
        if (!cancel.isNullOrEmpty()) {
            builder.setNegativeButton(cancel) { d, _ ->
                d.dismiss()
                onItemClickListener?.onItemClick(this, -1)
            }
        }
        builder.show()
        return this
    }
}
