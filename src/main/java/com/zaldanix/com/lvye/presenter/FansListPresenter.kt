package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.zaldanix.com.lvye.presenter.view.UserListView
import com.zaldanix.com.lvye.service.CommentService
import com.zaldanix.com.lvye.service.NotesService
import javax.inject.Inject

class FansListPresenter @Inject
constructor() : BasePresenter<UserListView>() {
    @Inject
    lateinit var fansService: FansService
    @Inject
    lateinit var commentService: CommentService
    @Inject
    lateinit var notesService: NotesService

    fun getCollectList(uid: String = "0", id: String, type: String) {

        // When the network is unavailable these calls return without any view callback, so the
        // view receives no result.
        if (!netWorkEnable()) {
            return
        }

        execute(fansService.collectList(uid, id, type), object : BaseObserver<BaseResp<List<NotesResp>>>(mView) {
            override fun onNext(t: BaseResp<List<NotesResp>>) {
                super.onNext(t)
                t.data?.forEach {
                    // Only types "1" and "2" set viewType (to 0 and 1); items of any other type
                    // keep the viewType they already had.
                    if (type == "1") {
                        it.viewType = 0
                    } else if (type == "2") {
                        it.viewType = 1
                    }
                }

                // A null data list is passed on as is, and last_id is null when the response has
                // no ext.
                mView.onCollectResult(t.data, t.ext?.last_id)
            }
        }, lifecycleProvider)
    }

    fun getFansList(uid: String = "0", id: String) {
        if (!netWorkEnable()) {
            return
        }

        execute(fansService.fansList(uid, id), object : BaseObserver<BaseResp<List<UserInfo>>>(mView) {
            override fun onNext(t: BaseResp<List<UserInfo>>) {
                super.onNext(t)
                mView.onGetNotesResp(t.data, t.ext?.last_id)

            }

        }, lifecycleProvider)
    }

    fun getFollowList(uid: String = "0", id: String) {
        if (!netWorkEnable()) {
            return
        }

        execute(fansService.followList(uid, id), object : BaseObserver<BaseResp<List<UserInfo>>>(mView) {
            override fun onNext(t: BaseResp<List<UserInfo>>) {
                super.onNext(t)
                mView.onGetNotesResp(t.data, t.ext?.last_id)
            }

        }, lifecycleProvider)
    }

    fun onFollow(userId: String, status: Int = 0, position: Int) {
        if (!netWorkEnable()) {
            return
        }
        // The loading indicator is shown only after the network check passes.
        mView.showLoading()
        // Status 0 sends addFollow and reports 1 on success; any other status sends delFollow and
        // reports 0, so the view receives the new state along with the same position.
        if (status == 0) {
            execute(fansService.addFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    mView.onFollow(1,position)
                }
            }, lifecycleProvider)
        } else {
            execute(fansService.delFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    mView.onFollow(0,position)
                }
            }, lifecycleProvider)
        }

    }

    fun addComment(fields: Map<String, String>) {
        mView.showLoading()
        execute(commentService.addComment(fields, refer), object : BaseObserver<NotesResp>(mView) {
            override fun onNext(t: NotesResp) {
                mView.onComment(t, position = -1)
            }
        }, lifecycleProvider)
    }
}
