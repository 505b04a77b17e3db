/*
 * Binds a list of NotesResp items to RecyclerView rows inflated from item_tik_tok. Each row's
 * thumbnail is stretched to the screen width, and Glide loads the item's cover image into it.
 */
package com.green.videosdk.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.screenW
import com.green.videosdk.R
import kotlinx.android.synthetic.main.item_tik_tok.view.*

class TikTokAdapter (context: Context):BaseRecyclerViewAdapter<NotesResp,TikTokAdapter.ViewHolder>(context){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.item_tik_tok, parent, false)
        return ViewHolder(view)
    }

    // Reads the item by position from the base class's dataList. The thumbnail's layout params
    // must be FrameLayout params, or the cast fails.
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val item = dataList[position]
        (holder.itemView.mThumbView.layoutParams as FrameLayout.LayoutParams).width = screenW(mContext)
        Glide.with(mContext)
                .load(item.cover ?: "")
                .into(holder.itemView.mThumbView)
    }

    class ViewHolder(view: View):RecyclerView.ViewHolder(view)
}
