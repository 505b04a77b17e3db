/*
 * Receives a page of notes with its lastId, and a follow status for one list position.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface NotesSelfView:BaseView{
    fun onGetNotesResp(data:List<NotesResp>?,lastId:String?)
    fun onFollow(status: Int,position: Int)
}
