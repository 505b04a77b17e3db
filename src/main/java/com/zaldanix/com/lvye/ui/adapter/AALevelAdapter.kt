/*
 * Binds NotesResp items into one of two row layouts chosen by each item's item type. Type 0 rows
 * are selectable level entries with an icon picked from the item id. Type 1 rows only show title
 * and content text. Selection is never changed here: each row just reflects the item's selected
 * flag. Taps on a level row are reported through the adapter's item-child click callback.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.widget.RelativeLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.NotesResp
import com.zaldanix.com.lvye.R

class AALevelAdapter(data: MutableList<NotesResp>?) : BaseMultiItemQuickAdapter<NotesResp, BaseViewHolder>(data) {


    init {
        addItemType(0, R.layout.item_aa_level)
        addItemType(1, R.layout.item_aa_level2)
    }

    override fun convert(helper: BaseViewHolder, item: NotesResp?) {
        // Null items are skipped, and view types other than 0 and 1 get no binding.
        item ?: return
        when (helper.itemViewType) {
            0 -> {
                bindLevelView(helper,item)
            }
            1 -> {
                bindLevelDialogView(helper,item)
            }
            else -> {
            }
        }
    }

    private fun bindLevelView(helper: BaseViewHolder, item: NotesResp) {
        // Taps on mLevelItem go to the adapter's item-child click callback with the row position,
        // not to a listener set here.
        helper.addOnClickListener(R.id.mLevelItem)
        val itemView = helper.itemView
        val view = itemView.findViewById<RelativeLayout>(R.id.mLevelItem)
        // A null selected flag counts as unselected. isSelected drives the state of the row's
        // selector drawables.
        view.isSelected = item.selected ?: false
        helper.setText(R.id.mTitle2View, item.title)
        // This view id comes from the pushsdk module's R class, so item_aa_level must contain a
        // view with that id for setText to find it.
        helper.setText(com.zaldanix.pushsdk.R.id.mTitleView, item.content)
        // Ids "1" to "5" choose the matching level icon selector. Any other id leaves the icon
        // from the layout or from an earlier bind of this recycled view.
        when(item.id){
            "1"->{
                helper.setImageResource(R.id.mLevelIcon,R.drawable.icon_aa_level1_selector)
            }
            "2"->{
                helper.setImageResource(R.id.mLevelIcon,R.drawable.icon_aa_level2_selector)
            }
            "3"->{
                helper.setImageResource(R.id.mLevelIcon,R.drawable.icon_aa_level3_selector)
            }
            "4"->{
                helper.setImageResource(R.id.mLevelIcon,R.drawable.icon_aa_level4_selector)
            }
            "5"->{
                helper.setImageResource(R.id.mLevelIcon,R.drawable.icon_aa_level5_selector)
            }
        }

    }

    private fun bindLevelDialogView(helper: BaseViewHolder, item: NotesResp) {

        helper.setText(R.id.mTitle2View, item.title)
        // The content view id is taken from the comment module's R class.
        helper.setText(com.zaldanix.comment.R.id.mContentView, item.content)
    }

}
