/*
 * Shows the tools layout as an MVP activity typed on ToolsPresenter and implementing ToolsView.
 * The base-class hooks do nothing here: no component injection, no multi-state view, empty report
 * and feedback handlers, and showEmptyView returning false.
 */
package com.zaldanix.toolssdk

import android.os.Bundle
import com.green.baselibrary.ui.activity.BaseMvpActivity
import com.kennyc.view.MultiStateView
import com.zaldanix.toolssdk.presenter.ToolsPresenter
import com.zaldanix.toolssdk.presenter.view.ToolsView

class ToolsSdkActivity : BaseMvpActivity<ToolsPresenter>() ,ToolsView {
    override fun injectComponent() {
    }

    override fun getMultiStateView(): MultiStateView? {
        return null
    }

    override fun onRefresh(showLoadView: Boolean) {
        TODO("not implemented")
    }

    override fun doReport(status: String) {
    }

    override fun doFeedBack(status: String) {
    }

    override fun showEmptyView(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tools_sdk)
    }
}
