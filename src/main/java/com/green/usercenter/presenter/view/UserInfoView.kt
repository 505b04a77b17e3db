package com.green.usercenter.presenter.view

import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.presenter.view.BaseView

/**
 * 用户信息的 View
 */
interface UserInfoView : BaseView {

    /**
     * 获取上传 token 结果
     */
    fun onGetUploadTokenResult(result: String)

    /**
     * 用户资料修改结果
     */
    fun onEditUserResult(result: UserInfo, finish: Boolean)
}
