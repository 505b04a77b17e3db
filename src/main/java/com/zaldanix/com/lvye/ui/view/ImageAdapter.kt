/*
 * RecyclerView adapter for a publish grid. Each ThumbEntity's viewType picks the layout: 0
 * inflates a photo or video thumbnail, and any other value inflates the add cell. Through
 * TouchCallBack, drag moves reorder dataList and then notify the adapter.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.ext.loadUrlWithCenterCrop
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.tools.TouchCallBack
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.data.protocol.ThumbEntity

import java.util.Collections

internal class ImageAdapter(context: Context) : BaseRecyclerViewAdapter<ThumbEntity, ImageAdapter.ViewHolder>(context),
    TouchCallBack {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // getItemViewType passes each entity's own viewType through, so only 0 maps to a photo
        // layout.
        val holder  =
            if (viewType == 0) ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.publish_phote_item, parent, false))
            else ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.publish_phote_add_item, parent, false))

        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val data = dataList[position]
        // Add cells need no binding. Thumbnails load the path, with an empty string when it is
        // null, and show the video icon when type is 2.
        if (data.viewType == 0) {
            holder.itemView.findViewById<ImageView>(R.id.mThumbView).loadUrlWithCenterCrop(data.path ?: "")
            holder.itemView.findViewById<ImageView>(R.id.mVideoIcon).setVisible(data.type == 2)
        }
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // only photo items can be moved onto
        if (dataList[toPosition].viewType != 0) return
        // Rotating the range between the two positions matches the shift shown by notifyItemMoved,
        // so the list stays ordered like the animation even for a longer jump.
        if (fromPosition < toPosition) Collections.rotate(dataList.subList(fromPosition, toPosition + 1), -1)
        else Collections.rotate(dataList.subList(toPosition, fromPosition + 1), 1)
        // Example: moving from 0 to 2 in [A,B,C] rotates that range left once to give [B,C,A],
        // which notifyItemMoved(0, 2) then animates.
        notifyItemMoved(fromPosition, toPosition)
    }

    override fun onItemDelete(position: Int) {
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun getItemViewType(position: Int): Int  = dataList[position].viewType
}
