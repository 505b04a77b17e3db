/*
 * Loads a user's profile and toggles following that user for a UserCenterView. Each request first
 * checks netWorkEnable and returns with no view callback when it is false. Otherwise, execute runs
 * the service call under lifecycleProvider. A BaseObserver built on mView then passes the result
 * to the view through its onNext override.
 */
package com.zaldanix.com.lvye.presenter

import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.agreeToast
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.service.FansService
import com.green.usercenter.service.UserService
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.presenter.view.UserCenterView
import javax.inject.Inject
import org.jetbrains.anko.toast

class UserCenterPresenter @Inject constructor():BasePresenter<UserCenterView>(){

    @Inject
    lateinit var userService: UserService

    @Inject
    lateinit var fansService: FansService

    fun getUserInfo(id: String) {
        if (!netWorkEnable()) {
            return
        }
        // The id goes out as the "uid" map entry, and the returned UserInfo is handed to
        // mView.onUserInfo after super.onNext.
        execute(userService.getUserInfo(mapOf("uid" to id)), object : BaseObserver<UserInfo>(mView) {
            override fun onNext(t: UserInfo) {
                super.onNext(t)
                mView.onUserInfo(t)
            }
        }, lifecycleProvider)
    }

    /**
     * status is the current follow state. 0, the default, calls addFollow, shows agreeToast and
     * reports 1. Any other value calls delFollow, shows the delete toast and reports 0. For
     * example, status 1 gives mView.onFollow(0). showLoading runs only after the network check
     * passes.
     */
    fun onFollow(userId: String, status: Int = 0) {
        if (!netWorkEnable()) {
            return
        }
        mView.showLoading()
        if (status == 0) {
            execute(fansService.addFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.agreeToast()
                    mView.onFollow(1)

                }
            }, lifecycleProvider)

        } else {
            execute(fansService.delFollow(FansReq(userId)), object : BaseObserver<StatusResp>(mView) {
                override fun onNext(t: StatusResp) {
                    context.toast(R.string.follow_del_success)
                    mView.onFollow(0)
                }
            }, lifecycleProvider)

        }
    }


}
