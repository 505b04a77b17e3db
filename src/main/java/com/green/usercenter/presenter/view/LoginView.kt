package com.green.usercenter.presenter.view

import com.green.baselibrary.presenter.view.BaseView

/**
 * 微信登录
 */
interface LoginView : BaseView {
    /**
     * 登录成功
     */
    fun onLogin(token: String)

    /**
     * 需要注册
     */
    fun onRegister(openId: String)

    /**
     * 绑定结果
     */
    fun onBind(status: String)
}
