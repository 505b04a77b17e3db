/*
 * These are the callbacks the presenter invokes: video lists with a paging id, and the new follow,
 * agree or collect state as 1 or 0.
 */
package com.green.videosdk.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface VideoInfoView : BaseView {

    fun onGetVideosResp(result: List<NotesResp>?, lastId: String?)

    fun onNextData(result: List<NotesResp>?, lastId: String?)

    fun addComment(model: NotesResp)

    fun onFollow(status: Int)

    fun onAgree(status: Int)

    fun onCollect(status: Int)
}
