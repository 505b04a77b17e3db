/*
 * Shows the parts of a note being created as a grid of equal square cells, either images (with a
 * video marker) or text. It reorders them through the TouchCallBack drag callbacks. Each move
 * shifts the backing list by adjacent swaps, notifies the RecyclerView, and sets a flag that
 * isChange reports. This lets the caller tell whether the order was altered.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.green.baselibrary.data.protocol.CreateNoteModel
import com.green.baselibrary.ext.loadUrlWithCenterCrop
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.tools.TouchCallBack
import com.green.baselibrary.utils.AppScreenManager
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R

import java.util.Collections

import org.jetbrains.anko.dip

class CreateSortAdapter(data: MutableList<CreateNoteModel>) : BaseMultiItemQuickAdapter<CreateNoteModel, BaseViewHolder>(data),TouchCallBack {
    /**
     * Stays false until the first onItemMove and is never reset in this adapter.
     */
    private var mChange = false

    init {
        addItemType(CreateNoteModel.TYPE_CONTENT_IMAGE, R.layout.item_create_sort)
        addItemType(CreateNoteModel.TYPE_CONTENT_TEXT, R.layout.item_create_sort_text)
    }

    override fun convert(helper: BaseViewHolder, item: CreateNoteModel?) {
        item ?: return
        val itemType = item.itemType
        if(itemType==CreateNoteModel.TYPE_CONTENT_IMAGE){
            val itemView = helper.itemView
            val view1 = itemView.findViewById<ImageView>(R.id.mImageView)
            view1.loadUrlWithCenterCrop(item.cover.toString2())
            val itemView3 = helper.itemView
            val imageView = itemView3.findViewById<ImageView>(R.id.mVideoIcon)
            // The video marker is visible only when the item reports isVideo().
            imageView.setVisible(item.isVideo())
            val lp = view1.layoutParams as FrameLayout.LayoutParams
            val screenWidth = AppScreenManager.getScreenWidth(mContext)
            // Cell side for four columns with five 5dp gaps. For example, on a 1080px-wide screen
            // at density 3, dip(5) is 15, so (1080 - 75) / 4 = 251px in integer division.
            val size = (screenWidth - mContext.dip(5) * 5) / 4
            lp.height = size
            lp.width = size
        }else if(itemType==CreateNoteModel.TYPE_CONTENT_TEXT){
            // In the text layout the root view is the TextView itself, so its layout params are
            // RecyclerView's.
            val tv = helper.itemView as TextView
            tv.text = item.content
            val lp = tv.layoutParams as RecyclerView.LayoutParams
            val screenWidth = AppScreenManager.getScreenWidth(mContext)
            val size = (screenWidth - mContext.dip(5) * 5) / 4
            lp.height = size
            lp.width = size
        }else{
            //隐藏item
            helper.itemView.setVisible(false)
        }
    }

    fun isChange(): Boolean {
        return mChange
    }

    fun itemMove(fromPosition: Int, toPosition: Int) {
    }

    /**
     * Adjacent swaps shift every item in between by one place, like remove-then-insert. For
     * example, moving 1 to 3 on [A,B,C,D]: swap(1,2) gives [A,C,B,D], then swap(2,3) gives
     * [A,C,D,B]. Moving 3 to 1 swaps (3,2) and then (2,1).
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(data, i, i + 1)
            }
        } else{
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(data, i, i - 1)
            }
        }


        // The list is already in its new order, so a single move notification is enough for the
        // animation.
        notifyItemMoved(fromPosition, toPosition)
        mChange = true
    }

    override fun onItemDelete(position: Int) {
    }
}
