/*
 * View callbacks for a saved UserInfo after an edit and for an upload token string.
 */
package com.zaldanix.com.lvye.flutter.view

import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.presenter.view.BaseView

interface UserInfoView : BaseView {

    fun onEditUserResult(result: UserInfo)

    fun onGetUploadTokenResult(result: String)
}
