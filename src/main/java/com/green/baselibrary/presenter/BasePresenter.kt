package com.green.baselibrary.presenter

import android.content.Context
import com.green.baselibrary.presenter.view.BaseView
import com.green.baselibrary.utils.NetWorkUtils
import com.trello.rxlifecycle3.LifecycleProvider
import javax.inject.Inject

/**
 * MVP presenter base; the fields are filled by BasePresenter_MembersInjector.
 */
open class BasePresenter<T : BaseView> {

    lateinit var mView: T

    @Inject
    lateinit var lifecycleProvider: LifecycleProvider<*>

    @Inject
    lateinit var context: Context

    @Inject
    lateinit var refer: String

    fun attachView(view: T) {
        mView = view
    }

    /**
     * Whether a network is connected; without one the view gets the error and the caller requests
     * nothing.
     */
    fun netWorkEnable(): Boolean {
        if (NetWorkUtils.isNetWorkAvailable(context)) return true
        mView.onError(-1, "网络不可用")
        return false
    }
}
