/*
 * Callbacks the screen implements to receive comment lists, new comments or replies and like
 * status. Position and index pick the entry to update, and subPosition is -1 unless passed.
 */
package com.zaldanix.comment.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface CommentView : BaseView {

    fun addMoreCommentList(list: List<NotesResp>?, lastId: String?, cNum: Int)

    fun addComment(model: NotesResp)
    fun addReplyComment(model: NotesResp, position: Int)

    fun agreeForComment(status: Int, position: Int, subPosition: Int = -1)

    fun addMoreSubCommentList(
        index: Int,
        list: List<NotesResp>?,
        lastId: String?,
        count: Int
    )
}
