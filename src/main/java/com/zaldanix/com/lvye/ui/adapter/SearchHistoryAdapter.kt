/*
 * Shows search history as rows of two kinds chosen by each item's viewType: 1 is a title row with
 * an optional delete icon, any other value is a row of tags laid out by a TagFlowLayout. Clicks on
 * the delete icon and on a tag go to the OnTagClickListener set through setOnTagClickListener.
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
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.zaldanix.com.lvye.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class SearchHistoryAdapter(context: Context) :
    BaseRecyclerViewAdapter<NotesResp, SearchHistoryAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * As a lateinit field, it must be set through setOnTagClickListener before the first click, or
     * reading it throws UninitializedPropertyAccessException.
     */
    private lateinit var mOnTagClickListener: OnTagClickListener
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        if (viewType == 1) {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_history_title, parent, false)
        } else {
            view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_history_tags, parent, false)
        }
        return (ViewHolder(view))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        val itemView = holder.itemView
        // Branches on the holder's own type, which agrees with getItemViewType because both come
        // from the item's viewType.
        if (holder.itemViewType == 1) {
            itemView.findViewById<TextView>(R.id.mTitleView).text = model.title
            itemView.findViewById<ImageView>(R.id.mDelIcon).setVisible(model.type == "1")
            itemView.findViewById<ImageView>(R.id.mDelIcon).setOnClickListener(object :
                View.OnClickListener {
                override fun onClick(view: View?) {
                    mOnTagClickListener.onDelHistory()
                }

            })
        } else {
            // A new TagAdapter is built from model.tags on each bind, so a recycled row always
            // shows the tags of the item now at this position.
            itemView.findViewById<TagFlowLayout>(R.id.mTagsView)
                .adapter = object : TagAdapter<String>(model.tags) {
                override fun getView(parent: FlowLayout, position: Int, s: String): View {
                    val view = View.inflate(mContext, R.layout.item_search_tag, null)
                    val itemView = view as TextView
                    itemView.text = s
                    return (itemView)
                }

            }
            itemView.findViewById<TagFlowLayout>(R.id.mTagsView)
                .setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
                    override fun onTagClick(view: View?, position: Int, parent: FlowLayout?): Boolean {
                        // position indexes model.tags, which must be non-null here; the listener
                        // is recreated per bind, so model is the current item.
                        mOnTagClickListener.onItemClick(position, model.tags?.get(position)!!)
                        return true
                    }

                })
        }
    }

    /**
     * Must return 1 for title items; every other value inflates the tag layout.
     */
    override fun getItemViewType(position: Int): Int {
        return dataList[position].viewType
    }


    fun setOnTagClickListener(onTagClickListener: OnTagClickListener) {
        this.mOnTagClickListener = onTagClickListener
    }

    interface OnTagClickListener {
        fun onItemClick(index: Int, word: String)
        fun onDelHistory()
    }
}
