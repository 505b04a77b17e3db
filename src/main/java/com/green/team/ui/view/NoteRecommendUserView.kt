/*
 * Horizontal list of the users recommended with a note. It is backed by a RecommendUserAdapter
 * created in onFinishInflate. setData passes the click listener and the note's recommendUserList
 * to the adapter. updateItem changes one user's if_fans after a follow action and refreshes only
 * that row.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.green.baselibrary.data.protocol.NotesResp
import com.green.team.R.id as teamId
import com.green.team.ui.adapter.NoteViewPagerAdapter

class NoteRecommendUserView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    /**
     * Lateinit, so calling setData or updateItem before inflation finishes throws.
     */
    private lateinit var mMyAdapter: RecommendUserAdapter

    private fun initView() {
        findViewById<RecyclerView>(teamId.mRecyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mMyAdapter = RecommendUserAdapter(context)
        findViewById<RecyclerView>(teamId.mRecyclerView).adapter = mMyAdapter
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    fun setData(data: NotesResp, onItemClickListener: NoteViewPagerAdapter.OnCommentActionListener) {
        mMyAdapter.setOnItemClickListener(onItemClickListener)
        // A null list leaves the adapter's previous data in place.
        data.recommendUserList?.let {
            mMyAdapter.setData(it)
        }
    }

    fun updateItem(position: Int , status: Int){
        var item = mMyAdapter.getDataList()[position]
        // Status 1 or 2 sets if_fans to "1", and any other value sets it to "0". position must be
        // a valid index into the adapter's list.
        item.if_fans = if (status == 1 || status == 2) "1" else "0"
        mMyAdapter.notifyItemChanged(position)

    }
}
