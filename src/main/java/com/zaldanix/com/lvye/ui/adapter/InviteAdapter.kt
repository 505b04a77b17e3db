/*
 * Binds contacts to list rows with a single layout, and sends taps on each row's invite button to
 * the adapter's child-click listener.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.green.baselibrary.model.Contacts
import com.zaldanix.com.lvye.R

class InviteAdapter(data: MutableList<Contacts>)
    : BaseMultiItemQuickAdapter<Contacts, BaseViewHolder>(data) {

    init {
        // Only view type 0 is registered here, mapped to invite_adapter.
        addItemType(0, R.layout.invite_adapter)

    }

    override fun convert(helper: BaseViewHolder, item: Contacts) {
        // The button is registered on every bind so that recycled rows keep the child-click
        // handling.
        helper.addOnClickListener(R.id.mInviteBtn)
        // The icon shows the first character of the contact's name
        helper.itemView.findViewById<SuperTextView>(R.id.mIconView).text = item.name?.take(1)
        // A null name leaves both this view and the icon with null text.
        helper.itemView.findViewById<TextView>(R.id.mNameView).text = item.name
    }

}
