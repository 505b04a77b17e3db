package com.green.baselibrary.rx

import com.green.baselibrary.common.ResultCode
import com.green.baselibrary.data.protocol.BaseResp
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Like BaseFunc, but a success emits true.
 */
class BaseFuncBoolean<T> : Function<BaseResp<T>, Observable<Boolean>> {
    override fun apply(t: BaseResp<T>): Observable<Boolean> {
        if (t.code != ResultCode.SUCCESS) {
            return Observable.error(BaseException(t.code, t.msg ?: ""))
        }
        return Observable.just(true)
    }
}
