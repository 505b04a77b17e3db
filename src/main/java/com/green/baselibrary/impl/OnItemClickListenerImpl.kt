/*
 * Click listener for NotesResp rows that ignores the position and sends every clicked item through
 * enterDetailActivity, passing its optional scheme along.
 */
package com.green.baselibrary.impl

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ui.adapter.BaseRecyclerViewAdapter

/**
 * @Description:     点击(动态跳转)
 */
class OnItemClickListenerImpl(private val scheme: String? = null) : BaseRecyclerViewAdapter.OnItemClickListener<NotesResp> {

    override fun onItemClick(item: NotesResp, position: Int) {
        enterDetailActivity(item, scheme = scheme)
    }
}
