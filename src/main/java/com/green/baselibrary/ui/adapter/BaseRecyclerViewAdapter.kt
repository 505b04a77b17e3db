package com.green.baselibrary.ui.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView

/**
 * RecyclerView adapter over a list of T; a click on a row reports the row's item and position.
 */
abstract class BaseRecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(var mContext: Context) : RecyclerView.Adapter<VH>() {

    var dataList: MutableList<T> = mutableListOf()

    private var mItemClickListener: OnItemClickListener<T>? = null

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.itemView.setOnClickListener {
            mItemClickListener?.onItemClick(dataList[position], position)
        }
    }

    override fun getItemCount(): Int = dataList.size

    fun setData(sources: List<T>) {
        dataList = sources.toMutableList()
        notifyDataSetChanged()
    }

    fun addData(sources: List<T>) {
        dataList.addAll(sources)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener<T>) {
        this.mItemClickListener = listener
    }

    interface OnItemClickListener<in T> {
        fun onItemClick(item: T, position: Int)
    }
}
