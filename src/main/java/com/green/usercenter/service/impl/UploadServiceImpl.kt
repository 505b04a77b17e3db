/*
 * Fetches an upload token by forwarding to the injected UploadRepository and passing its
 * Observable through convert(). The repository field must be injected before getUploadToken is
 * called.
 */
package com.green.usercenter.service.impl

import com.green.baselibrary.ext.convert
import com.green.usercenter.data.protocol.TokenResp
import com.green.usercenter.data.respository.UploadRepository
import com.green.usercenter.service.UploadService

import io.reactivex.Observable

import javax.inject.Inject

class UploadServiceImpl @Inject constructor():UploadService {
    @Inject
    lateinit var repository: UploadRepository
    override fun getUploadToken(): Observable<TokenResp> {
        return repository.getUploadToken().convert()
    }

}
