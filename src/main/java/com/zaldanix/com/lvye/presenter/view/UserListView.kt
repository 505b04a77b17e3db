/*
 * UserListPresenter calls onGetNotesResp with searched users and onFollow with a status and row
 * position. The other two callbacks deliver a comment at an index and a page of collected notes.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.presenter.view.BaseView

interface UserListView:BaseView{
    fun onGetNotesResp(data:List<UserInfo>?,lastId:String?)
    fun onFollow(status: Int,position: Int)
    fun onComment(model: NotesResp, index: Int)
    fun onCollectResult(data:List<NotesResp>?,lastId: String?)

}
