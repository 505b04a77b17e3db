/*
 * Lists NotesResp items as report rows from a single layout, each showing the item's content and a
 * selected or unselected icon.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.zaldanix.com.lvye.R

class ReportAdapter(context: Context) :
    BaseRecyclerViewAdapter<NotesResp, ReportAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.report_adapter_layout, parent, false)
        return (ViewHolder(view))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)

        val model = dataList[position]
        holder.itemView.findViewById<TextView>(R.id.mDescribe).text = model.content
        // Only selected == true shows the selected icon, so null counts as unselected; both views
        // are looked up again on every bind.
        holder.itemView.findViewById<ImageView>(R.id.mImageView)
            .setImageResource(if (model.selected == true) R.drawable.selected else R.drawable.normal)

    }
}
