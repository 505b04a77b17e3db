/*
 * Searches users by keyword and toggles follows from a list row, feeding a UserListView. Both
 * calls return with no callback when netWorkEnable is false. Otherwise, execute runs the service
 * call under lifecycleProvider, and a BaseObserver on mView forwards the result.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.presenter.view.UserListView
import com.zaldanix.com.lvye.service.NotesService
import javax.inject.Inject

class UserListPresenter @Inject constructor(): BasePresenter<UserListView>() {


    @Inject
    lateinit var fansService: FansService

    @Inject
    lateinit var notesService: NotesService


    fun getSearchUsers(word: String, id: String) {
        if (!netWorkEnable()) {
            return
        }
        execute(notesService.getSearchUsers(word, id), object : BaseObserver<BaseResp<List<UserInfo>>>(mView) {
            override fun onNext( t:BaseResp<List<UserInfo>>) {
                // The user list and ext?.last_id go to the view. lastId is null when the response
                // has no ext.
                mView.onGetNotesResp(t.data, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }

    /**
     * position comes after the defaulted status, so a caller that omits status must name it, as in
     * onFollow(id, position = 3). status 0 adds a follow and reports 1. Any other value deletes it
     * and reports 0. The same position is echoed back so the view can update that row.
     */
    fun onFollow(userId: String, status: Int = 0, position: Int) {
        if (!netWorkEnable()) {
            return
        }
        mView.showLoading()
        if (status == 0) {
            execute(fansService.addFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext( t:StatusResp) {
                    mView.onFollow(1, position)

                }
            }, lifecycleProvider)

        } else {
            execute(fansService.delFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t:StatusResp) {
                    mView.onFollow(0, position)
                }
            }, lifecycleProvider)

        }
    }

}
