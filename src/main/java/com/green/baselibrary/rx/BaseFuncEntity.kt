package com.green.baselibrary.rx

import com.green.baselibrary.common.ResultCode
import com.green.baselibrary.data.protocol.BaseResp
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * Like BaseFunc, but a success emits the whole BaseResp (its msg and ext too).
 */
class BaseFuncEntity<T> : Function<BaseResp<T>, Observable<BaseResp<T>>> {
    override fun apply(t: BaseResp<T>): Observable<BaseResp<T>> {
        if (t.code != ResultCode.SUCCESS) {
            return Observable.error(BaseException(t.code, t.msg ?: ""))
        }
        return Observable.just(t)
    }
}
