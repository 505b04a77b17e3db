/*
 * Shows a note's recommended users in a horizontal list. Inflation builds the list and a default
 * click that opens the user center with the item's uid; setData then loads the users, and
 * updateItem changes one row's follow flag. Both public methods need onFinishInflate to have run
 * first, because the adapter is lateinit.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter

class NoteRecommendUserView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    private lateinit var mMyAdapter: MyRecommendUserAdapter;
    override fun onFinishInflate() {
        super.onFinishInflate();
        initView()
    }

    /**
     * The caller's listener reaches the adapter before the null check, so it is set even when
     * recommendUserList is null and the old rows stay.
     */
    fun setData(data: NotesResp, onItemClickListener: NoteDetailAdapter.OnItemChildClickListener) {
        mMyAdapter.setOnItemClickListener(onItemClickListener)
        val datas = data.recommendUserList ?: return
        mMyAdapter.setData(datas)
    }

    /**
     * Maps a follow status to if_fans: 1 or 2 give "1", and anything else, such as 0, gives "0".
     * The position must index an existing adapter row, and only that row is redrawn.
     */
    fun updateItem(position: Int, status: Int) {
        mMyAdapter.dataList[position].if_fans = if (status == 1 || status == 2) "1" else "0";
        mMyAdapter.notifyItemChanged(position);
    }


    private fun initView() {

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mMyAdapter = MyRecommendUserAdapter(context);
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mMyAdapter;
        mMyAdapter.setOnItemClickListener(object : BaseRecyclerViewAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, position: Int) {
                ARouter.getInstance().build("/lyUserCenter/center")
                        .withString("id", item.uid.toString2())
                        .navigation()
            }
        });
    }
}
