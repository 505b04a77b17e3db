/*
 * Callbacks for a followed-notes feed: a first page with a follow flag, later pages, and a follow
 * result with its StatusResp, index and status.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.presenter.view.BaseView

interface NoteFollowView: BaseView {
    fun onGetNoteFollowResp(data:List<NotesResp>,lastId:String?,follow:Boolean)
    fun onFollow(resp: StatusResp, index: Int,status: Int)
    fun onLoadMoreData(data:List<NotesResp>?,lastId: String?)
}
