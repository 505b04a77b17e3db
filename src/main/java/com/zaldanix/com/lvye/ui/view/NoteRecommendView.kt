/*
 * Hosts a two-column vertical staggered grid of notes. Inflation sets up the NotesAdapter, spacing
 * and click handling once, and setData then hands each new list to that adapter.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.green.baselibrary.common.SpacesItemDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.impl.OnItemClickListenerImpl
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.NotesAdapter

class NoteRecommendView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    private lateinit var mMyAdapter: NotesAdapter;
    override fun onFinishInflate() {
        super.onFinishInflate();
        initView()
    }

    /**
     * Must follow onFinishInflate, because the adapter is created there.
     */
    fun setData(data: List<NotesResp>) {
        mMyAdapter.setData(data)
    }


    /**
     * The layout is found by id, so the inflated content must contain R.id.mRecyclerView.
     */
    private fun initView() {

        findViewById<RecyclerView>(R.id.mRecyclerView).layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        mMyAdapter = NotesAdapter(context);
        findViewById<RecyclerView>(R.id.mRecyclerView).adapter = mMyAdapter;
        // getDimension gives pixels as a float, and the decoration takes that value truncated to
        // whole pixels.
        val space = resources.getDimension(R.dimen.spacing)
        findViewById<RecyclerView>(R.id.mRecyclerView).addItemDecoration(SpacesItemDecoration(space.toInt()))
        mMyAdapter.setOnItemClickListener(OnItemClickListenerImpl());
    }
}
