/*
 * Service contract that fetches an upload token as an Observable TokenResp.
 */
package com.green.usercenter.service

import com.green.usercenter.data.protocol.TokenResp
import io.reactivex.Observable

interface UploadService {

    fun getUploadToken() :Observable<TokenResp>
}
