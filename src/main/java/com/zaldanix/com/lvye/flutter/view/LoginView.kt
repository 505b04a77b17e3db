/*
 * View callback that receives the login outcome as a string, on top of BaseView.
 */
package com.zaldanix.com.lvye.flutter.view

import com.green.baselibrary.presenter.view.BaseView

interface LoginView : BaseView {

    fun onResultForLogin(success: String)
}
