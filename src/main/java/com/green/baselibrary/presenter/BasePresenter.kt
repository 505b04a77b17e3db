package com.green.baselibrary.presenter

import android.content.Context
import android.net.ConnectivityManager
import com.green.baselibrary.ext.execute
import com.green.baselibrary.presenter.view.BaseView
import com.green.baselibrary.rx.BaseObserver
import com.trello.rxlifecycle3.LifecycleProvider
import io.reactivex.Observable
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
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (manager.activeNetworkInfo?.isConnected == true) return true
        mView.onError(-1, "网络不可用")
        return false
    }

    fun <R> execute(observable: Observable<R>, observer: BaseObserver<R>) {
        observable.execute(observer, lifecycleProvider)
    }
}
