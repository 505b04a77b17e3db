package com.green.baselibrary.presenter

import android.content.Context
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

    fun <R> execute(observable: Observable<R>, observer: BaseObserver<R>) {
        observable.execute(observer, lifecycleProvider)
    }
}
