package com.green.baselibrary.rx

import com.green.baselibrary.presenter.view.BaseView
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of a presenter's request: an error goes to the view with its code (ResultCode), the
 * end of the request hides the view's loading state.
 */
open class BaseObserver<T>(val view: BaseView) : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        view.hideLoading()
        if (e is BaseException) {
            view.onError(e.status, e.msg)
        } else {
            view.onError(-1, e.message ?: "")
        }
    }

    override fun onComplete() {
        view.hideLoading()
    }
}
