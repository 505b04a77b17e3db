/*
 * Callbacks for a note detail screen: the note with its list, paged comment and sub-comment loads,
 * new comments and replies, and agree, collect and follow status changes.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface NoteDetailView: BaseView {
    fun onGetNoteDetailResp(responseData:List<NotesResp>?, model:NotesResp?)
    fun addMoreCommentList(list:List<NotesResp>?,lastId:String?)
    fun onFollow(status: Int)
    fun agree(status: Int)
    fun collect(status: Int)
    /**
     * subPosition defaults to -1 when the caller passes none.
     */
    fun agreeForComment(status: Int, position: Int, subPosition:Int = -1)
    fun addComment(model:NotesResp)
    fun addReplyComment(model:NotesResp,index:Int)
    fun onRecommendNotes(data:List<NotesResp>?,lastId: String?)
    fun addMoreSubCommentList(index: Int, list: List<NotesResp>?, lastId: String?,count:Int)

}
