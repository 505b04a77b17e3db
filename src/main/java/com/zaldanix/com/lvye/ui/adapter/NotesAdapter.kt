/*
 * Shows NotesResp items in three row layouts and keeps the list in step as notes are removed or
 * liked. getItemViewType picks each item's row kind, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder casts the row to the matching item view. Removals edit the shared
 * dataList, may drop a leading empty-id entry, notify the RecyclerView and call OnEmpty once the
 * list is empty.
 */
package com.zaldanix.com.lvye.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.usercenter.utils.isAgree
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.view.CommonAANoteItemView
import com.zaldanix.com.lvye.ui.view.CommonActivityNoteItemView
import com.zaldanix.com.lvye.ui.view.CommonNoteItemView
import com.orhanobut.logger.Logger

class NotesAdapter(context: Context, private val onEmpty: OnEmpty? = null) :
    BaseRecyclerViewAdapter<NotesResp, NotesAdapter.ViewHolder>(context) {
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Only types 0, 1 and 2 get a view; any other type reaches the non-null assertion below with
     * null.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view: View? = null
        when (viewType) {

            0 -> {
                view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_note, parent, false)
            }
            1 -> {
                view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_aa_note, parent, false)
            }
            2 -> {
                view = LayoutInflater.from(mContext)
                    .inflate(R.layout.item_activity_note, parent, false)
            }

        }
        return (ViewHolder(view!!))
    }

    /**
     * Each cast holds only if the root of the layout inflated for that type is the matching item
     * view class; note that CommonNoteItemView takes its setData arguments in the other order.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val model = dataList[position]
        when (getItemViewType(position)) {
            1 -> {
                val itemView = holder.itemView as CommonAANoteItemView
                itemView.setData(position, model)
            }
            0 -> {
                val itemView = holder.itemView as CommonNoteItemView
                itemView.setData(model, position)
            }
            else -> {
                val itemView = holder.itemView as CommonActivityNoteItemView
                itemView.setData(position, model)
            }
        }
    }


    /**
     * A viewType of 2 outranks a positive aa_id, so an item with both becomes an activity row;
     * other items fall back to the base adapter's type, which onCreateViewHolder must recognise.
     */
    override fun getItemViewType(position: Int): Int {
        val model = dataList[position]
        if (model.viewType == 2) return 2
        if (model.aa_id.toInt() > 0) return 1
        return super.getItemViewType(position)
    }

    /**
     * Does nothing if no getId1 matches. Afterwards a leading empty-id entry is dropped even when
     * other notes remain, e.g. [empty, A, B] minus A leaves [B].
     */
    fun remove(noteId: String) {
        val model = dataList.firstOrNull { it.getId1() == noteId } ?: return
        dataList.remove(model)
        if (dataList.size >= 1 && dataList[0].getId1().isEmpty()) {//判断是否曾经存在AA广告和推荐
            dataList.removeAt(0)
        }
        notifyDataSetChanged()
        if (dataList.isEmpty()) {
            onEmpty?.empty()
        }
    }

    /**
     * index must be a valid position. The leftover empty-id entry goes only when it is the sole
     * item and not isBox, and each change is reported with notifyItemRemoved instead of a full
     * refresh.
     */
    fun removeByIndex(index: Int) {
        dataList.removeAt(index)
        notifyItemRemoved(index)
        if (dataList.size == 1 && dataList[0].getId1().isEmpty() && !dataList[0].isBox()) {//判断是否曾经存在AA广告
            dataList.removeAt(0)//直接删除广告信息
            notifyItemRemoved(0)
        }
        if (dataList.isEmpty()) {
            onEmpty?.empty()
        }
    }

    /**
     * Follows the removeByIndex pattern, but matches on create_id, tests note_id instead of
     * getId1, ignores isBox and refreshes the whole list.
     */
    fun removeByCreateId(createId: Int) {
        Logger.e("AABox>>> createId ${createId}")
        val model = dataList.firstOrNull { it.create_id == createId } ?: return
        Logger.e("AABox>>> size ${dataList.size}")
        dataList.remove(model)
        Logger.e("AABox>>> size2 ${dataList.size} ${dataList.getOrNull(0)?.note_id}")
        if (dataList.size == 1 && dataList[0].note_id.isEmpty()) {//判断是否曾经存在AA广告
            dataList.removeAt(0)//直接删除广告信息
        }
        notifyDataSetChanged()
        if (dataList.isEmpty()) {
            onEmpty?.empty()
        }
    }

    /**
     * Changes only the first item whose note_id equals id. Example: like_cnt 5 becomes 6 with
     * like_status "1" when agreeing, else 4 with "0"; from -2 the count starts at 0, giving 1 or
     * -1.
     */
    fun onAgree(id: String, status: Int) {
        var count = 0
        for ((index,item) in dataList.withIndex()) {
            if (item.note_id != id) continue
            val current = item.like_cnt.toInt(0)
            // negative counts are treated as zero
            if (current >= 0) {
                count = current
            }
            if (status.isAgree()) {
                item.like_cnt = (++count)
                item.like_status = "1"
            } else {
                item.like_cnt = (--count)
                item.like_status = "0"
            }
            notifyItemChanged(index)
            break
        }
    }

    interface OnEmpty {
        fun empty()
    }
}
