package com.green.baselibrary.rx

import com.orhanobut.logger.Logger
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

/**
 * Observer of a request made without a view: subclasses take what they need, errors are logged.
 */
open class BaseObserver2<T> : Observer<T> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(t: T) {
    }

    override fun onError(e: Throwable) {
        Logger.e(e, "request failed")
    }

    override fun onComplete() {
    }
}
