package com.green.baselibrary.model

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A phone contact: display name and number. Always list item type 0.
 */
data class Contacts(var name: String? = null, var phone: String? = null) : MultiItemEntity, Serializable {

    override fun getItemType() = 0
}
