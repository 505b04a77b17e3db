/*
 * Handles the user-info screen: upload-token requests and profile edits through UserService, with
 * results reported to UserInfoView.
 */
package com.green.usercenter.presenter

import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.usercenter.presenter.view.UserInfoView
import com.green.usercenter.service.UserService
import javax.inject.Inject

/*
用户信息页的逻辑实现
 */
class UserInfoPresenter @Inject constructor() : BasePresenter<UserInfoView>() {

    @Inject
    lateinit var userService: UserService

    /**
     * Reports an empty token at once, with no service call.
     */
    fun getUploadToken() {
        mView.onGetUploadTokenResult("")
    }

    fun editUser(fields: Map<String, String>, finish: Boolean = true) {

        // If netWorkEnable is false, it returns before showLoading, so neither the loading
        // indicator nor a result callback occurs.
        if (!netWorkEnable()) {
            return
        }

        mView.showLoading()

        userService.editUser(fields).execute(object : BaseObserver<UserInfo>(mView) {
            override fun onNext(t: UserInfo) {
                // finish is passed along unchanged and defaults to true.
                mView.onEditUserResult(t, finish)
            }
        }, lifecycleProvider)
    }
}
