/*
 * Fetches one page of notes for NotesView, using either a plain id request or a location-based
 * request with time, city, coordinates and page. Items with a non-empty aa_id get their type
 * reassigned before the list, a paging cursor and a page value go to the view.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.baselibrary.utils.AppSp
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toString2
import com.zaldanix.com.lvye.presenter.view.NotesView
import com.zaldanix.com.lvye.service.NotesService
import javax.inject.Inject

class NotesPresenter @Inject constructor() : BasePresenter<NotesView>() {

    @Inject
    lateinit var notesService: NotesService

    //拉取动态
    fun getNotes(url: String, id: String, type: Int = 0,lastPage:String) {
        if (!netWorkEnable()) return
        execute(
            if(type==0)
                    notesService.getNotesList(url, id)
                else
                    notesService.getAAList(url, mutableMapOf("time" to id,"city" to AppSp.locationCity,"lon" to AppSp.locationLong
                            ,"lat" to AppSp.locationLat,"page" to lastPage)),
            object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
                override fun onNext(t: BaseResp<List<NotesResp>>) {
                    t.data?.let {
                        for (data in it) {
                            if (data.aa_id.isNotEmpty()) {
                                data.type = 881.toString2()
                            }
                        }
                    }
                    // The cursor is last_id, or last_time only when last_id is null; an empty
                    // last_id is still passed on as is.
                    mView.onGetNotesResp(t.data, t.ext?.last_id?:t.ext?.last_time,t.ext?.page)
                }
            }, lifecycleProvider)
    }
}
