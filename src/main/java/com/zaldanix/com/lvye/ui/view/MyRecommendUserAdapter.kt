/*
 * Shows recommended-user cards from the NotesResp items held in the base adapter's dataList. Each
 * bind loads the circular avatar and nickname, formats the fan and note counts, and shows one of
 * the follow and already-followed buttons based on isFans(). Both buttons pass the model and its
 * bind-time position to the same follow callback. getItemViewType reports each model's viewType,
 * but onCreateViewHolder inflates the same card layout for every type.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.loadUrlWithCircle
import com.green.baselibrary.ext.setExtText
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import kotlinx.android.synthetic.main.item_card_note_recommed.view.*

internal class MyRecommendUserAdapter(context: Context) :
    BaseRecyclerViewAdapter<NotesResp, MyRecommendUserAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    // lateinit, so setOnItemClickListener must be called before any follow button is tapped, or
    // the tap throws UninitializedPropertyAccessException.
    private lateinit var mOnItemClickListener: NoteDetailAdapter.OnItemChildClickListener


    fun setOnItemClickListener(onItemClickListener: NoteDetailAdapter.OnItemChildClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    override fun getItemViewType(position: Int): Int {
        val model = dataList[position]
        return model.viewType
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(mContext).inflate(R.layout.item_card_note_recommed, parent, false)
        return ViewHolder(
            itemView
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        holder.itemView.mUserIcon.loadUrlWithCircle(
            model.getProfilePic() ?: "",
            R.drawable.icon_default_head
        )
        holder.itemView.mUserNameView.setExtText(model.nickname)
        // For example, fan_cnt 12 and note_cnt 3 produce "12粉丝-3笔记".
        holder.itemView.mDescribeView.text = String.format("%d粉丝-%d笔记", model.fan_cnt, model.note_cnt)
        // The two visibilities are always opposite, so exactly one button shows per row.
        holder.itemView.mFollowBtn.setVisible(!model.isFans())
        holder.itemView.mHasFollowBtn.setVisible(model.isFans())
        holder.itemView.mFollowBtn.setOnClickListener {
            // The position passed is the one captured when this row was bound.
            mOnItemClickListener.follow(model,position)
        }
        holder.itemView.mHasFollowBtn.setOnClickListener {
            mOnItemClickListener.follow(model,position)
        }
    }
}
