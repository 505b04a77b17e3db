/*
 * Binds TagEntity topics for the note-publishing screen. Each row's root view is cast to a
 * TextView that shows the tag content. The selected flag switches the row between a selected look
 * (isSelected true, white text, green topic icon) and an unselected one (grey text and icon).
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.data.protocol.TagEntity
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.zaldanix.com.lvye.R

import org.jetbrains.anko.dip

/**
 * 发布笔记 选择话题适配器
 */
internal class MyTagsAdapter(context: Context) :
        BaseRecyclerViewAdapter<TagEntity, MyTagsAdapter.ViewHolder>(context) {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val itemView =
                LayoutInflater.from(mContext).inflate(R.layout.publish_tag_item, parent, false)
        return ViewHolder(
                itemView
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        (holder.itemView as TextView).apply {
            text = model.content
            // Both branches set the same three properties, so a recycled row never keeps the
            // previous item's selection look.
            if (model.selected) {
                isSelected = true
                setTextColor(mContext.resources.getColor(R.color.common_white))
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_topic_green2, 0, 0, 0)
            } else {
                isSelected = false
                setTextColor(mContext.resources.getColor(R.color.lib_font3))
                setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_topic_grey, 0, 0, 0)
            }
            // dip converts 3dp to pixels; for example, at a density of 2 the icon gap is 6px.
            compoundDrawablePadding = mContext.dip(3)
        }
    }


}
