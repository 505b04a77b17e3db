/*
 * Turns report and feedback requests into ToolsService calls and tells the ToolsView when one
 * succeeds. Each call shows loading first, then subscribes through the base library's execute with
 * the presenter's lifecycleProvider.
 */
package com.zaldanix.toolssdk.presenter

import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.BasePresenter
import com.green.baselibrary.rx.BaseObserver
import com.zaldanix.toolssdk.presenter.view.ToolsView
import com.zaldanix.toolssdk.service.ToolsService

import javax.inject.Inject

class ToolsPresenter @Inject constructor() : BasePresenter<ToolsView>() {

    /**
     * Set by field injection after construction; calling doReport or doFeedBack before that
     * throws, because the lateinit is still unset.
     */
    @Inject
    lateinit var toolsService: ToolsService

    /************************************ 调用接口 *********************************/
    //举报
    fun doReport(map: Map<String, String>) {
        mView.showLoading()
        toolsService.doReport(map).execute(object : BaseObserver<String>(mView) {
            override fun onNext(t: String) {
                super.onNext(t)
                // The returned string is ignored; the view only receives the fixed "1" that
                // ToolsView treats as success.
                mView.doReport("1")
            }
        }, lifecycleProvider)
    }
    //反馈
    fun doFeedBack(map: Map<String, String>) {
        mView.showLoading()
        toolsService.doFeedBack(map).execute(object : BaseObserver<String>(mView) {
            override fun onNext(t: String) {
                super.onNext(t)
                mView.doFeedBack("1")
            }
        }, lifecycleProvider)
    }

}
