/*
 * View callbacks for the tools screen; the presenter passes "1" on success.
 */
package com.zaldanix.toolssdk.presenter.view

import com.green.baselibrary.presenter.view.BaseView

interface ToolsView: BaseView {

    /**
     * 参数一： 1 接口调用成功
     */
    fun doReport(status: String)
    fun doFeedBack(status: String)
}
