/*
 * Shows notes in a two-column vertical staggered grid and opens a detail or video screen when one
 * is tapped. The RecyclerView is a child from the inflated layout, so setup waits for
 * onFinishInflate, which also creates the adapter that setData fills. Calling setData before
 * inflation has finished would hit the uninitialized lateinit adapter.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.aliyun.demo.R
import com.green.baselibrary.common.ItemSpacingDecoration
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseListAdapter
import com.green.baselibrary.utils.StringUtils
import com.green.team.ui.NoteDetailActivity
import com.green.team.ui.adapter.NotesAdapter
import com.green.videosdk.ui.MainVideoActivity
import org.jetbrains.anko.startActivity

class NoteRecommendView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private lateinit var mMyAdapter: NotesAdapter

    private fun initView() {
        findViewById<RecyclerView>(com.green.team.R.id.mRecyclerView).layoutManager =
            StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mMyAdapter = NotesAdapter(context)
        findViewById<RecyclerView>(com.green.team.R.id.mRecyclerView).adapter = mMyAdapter
        // The dimension is read as a float in pixels and truncated by toInt before it reaches the
        // spacing decoration.
        val spacingInPixels = resources.getDimension(R.dimen.spacing)
        findViewById<RecyclerView>(com.green.team.R.id.mRecyclerView)
            .addItemDecoration(ItemSpacingDecoration(spacingInPixels.toInt()))

        mMyAdapter.setOnItemClickListener(object : BaseListAdapter.OnItemClickListener<NotesResp> {
            override fun onItemClick(item: NotesResp, pos: Int) {
                // Types 1 and 4 open the note detail, type 2 opens the video player
                when (StringUtils.toInt(item.type)) {
                    1, 4 -> {
                        // A note without an id does nothing when tapped, and so does any type
                        // other than 1, 2 or 4.
                        if (item.note_id != null) {
                            context.startActivity<NoteDetailActivity>("key_id" to item.note_id!!)
                        }
                    }
                    2 -> {
                        if (item.note_id != null) {
                            context.startActivity<MainVideoActivity>("key_id" to item.note_id!!)
                        }
                    }
                }
            }
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // initView looks children up by id, so it can only run once the XML children exist.
        initView()
    }

    fun setData(data: MutableList<NotesResp>) {
        mMyAdapter.setData(data)
    }

}
