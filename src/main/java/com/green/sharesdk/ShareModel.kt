package com.green.sharesdk

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One entry of the share sheet: icon, label and the ShareDialog ACTION_* code it triggers.
 */
data class ShareModel(val res: Int, val title: String?, val type: Int) : MultiItemEntity {
    override fun getItemType(): Int = 0
}
