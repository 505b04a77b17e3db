package com.green.baselibrary.rx

import com.green.baselibrary.common.ResultCode
import com.green.baselibrary.data.protocol.BaseResp
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Unwraps a BaseResp: a failed code becomes a BaseException, a success emits its data (nothing
 * when the converter dropped an empty data).
 */
class BaseFunc<T> : Function<BaseResp<T>, Observable<T>> {
    override fun apply(t: BaseResp<T>): Observable<T> {
        if (t.code != ResultCode.SUCCESS) {
            return Observable.error(BaseException(t.code, t.msg ?: ""))
        }
        return if (t.data == null) Observable.empty() else Observable.just(t.data)
    }
}
