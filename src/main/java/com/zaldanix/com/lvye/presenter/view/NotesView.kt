/*
 * Receives one page of notes, where the list, lastId and lastPage may each be null.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.presenter.view.BaseView

interface NotesView: BaseView{
    fun onGetNotesResp(data:List<NotesResp>?,lastId:String?,lastPage:String?)
}
