/*
 * Drives social login and WeChat binding: each method calls UserService, runs the Observable
 * through execute tied to the presenter's lifecycle, and maps the response code to one LoginView
 * callback.
 */
package com.green.usercenter.presenter

import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.green.usercenter.presenter.view.LoginView
import com.green.usercenter.service.UserService
import javax.inject.Inject

/*
登录
 */
class LoginPresenter @Inject constructor() : BasePresenter<LoginView>() {
    @Inject
    lateinit var userService: UserService

    /**
     * 社交登录
     */
    fun socialLogin(map: MutableMap<String, String>) {
        userService.socialLogin(map).execute(object : BaseObserver<UserInfo>(mView) {
            override fun onNext(t: UserInfo) {
                super.onNext(t)
                // is_reg "0" or "1" means registration is needed, passing the request map's openid
                // (or "" if missing); "10" to "13" mean logged in with the token (or ""); any
                // other value triggers no callback.
                when (t.is_reg) {
                    "0", "1" ->{
                        mView.onRegister(map["openid"] ?: "")
                    }
                    "10", "11", "12", "13" -> {
                        mView.onLogin(t.token ?: "")
                    }
                }
            }
        }, lifecycleProvider)
    }

    fun bindWeChat(openId: String) {
        userService.bingWeChat(openId).execute(object : BaseObserver<StatusResp>(mView) {
            override fun onNext(t: StatusResp) {
                super.onNext(t)
                // Only statuses -1, 1 and 0 reach onBind, passed unchanged; any other status is
                // dropped without a callback.
                when (t.status) {
                    "-1", "1", "0" -> mView.onBind(t.status)
                }
            }
        }, lifecycleProvider)
    }
}
