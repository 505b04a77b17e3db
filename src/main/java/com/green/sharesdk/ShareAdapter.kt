/*
 * Adapter that shows each ShareModel as a TextView row, with the title as its text and the res
 * value as its left drawable.
 */
package com.green.sharesdk

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.utils.toString2

internal class ShareAdapter(data: List<ShareModel>): BaseMultiItemQuickAdapter<ShareModel, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.item_share)
    }

    override fun convert(helper: BaseViewHolder, item: ShareModel?) {
        (helper.itemView as TextView).apply {
            text = (item?.title).toString2()
            // A null item or res passes 0, which leaves the row with no left drawable.
            setCompoundDrawablesWithIntrinsicBounds(0, item?.res ?: 0, 0, 0)
        }
    }

}
