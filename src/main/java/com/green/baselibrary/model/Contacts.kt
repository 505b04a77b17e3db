package com.green.baselibrary.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One address-book entry: display name and phone number.
 */
data class Contacts(val name: String?, val phone: String?) : MultiItemEntity {
    override fun getItemType(): Int = 0
}
