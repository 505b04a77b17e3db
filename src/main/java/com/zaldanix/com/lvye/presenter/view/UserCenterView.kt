/*
 * Receives the profile from UserCenterPresenter and the new follow status, which the presenter
 * sends as 0 or 1.
 */
package com.zaldanix.com.lvye.presenter.view

import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.presenter.view.BaseView

interface UserCenterView:BaseView {

    fun onUserInfo(userInfo: UserInfo?)

    fun onFollow(status:Int)
}
