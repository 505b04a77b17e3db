/*
 * Handles login, profile edit and lookup, social login and WeChat binding by forwarding to the
 * injected UserRepository and passing each Observable through convert(). The map-based methods
 * hand their field maps to the repository unchanged.
 */
package com.green.usercenter.service.impl

import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.convert
import com.green.usercenter.data.respository.UserRepository
import com.green.usercenter.service.UserService

import io.reactivex.Observable

import javax.inject.Inject

class UserServiceImpl @Inject constructor() : UserService {
    @Inject
    lateinit var repository: UserRepository

    /**
     * 登录
     */
    override fun login(userName: String, pwd: String): Observable<String> {
        return repository.login(userName, pwd).convert()
    }

    override fun editUser(fields: Map<String, String>): Observable<UserInfo> {
        return repository.editUser(fields).convert()
    }

    override fun getUserInfo(fields: Map<String, String>): Observable<UserInfo> {
        return repository.getUserInfo(fields).convert()
    }

    override fun socialLogin(fields: Map<String, String>): Observable<UserInfo> {
        return repository.socialLogin(fields).convert()
    }

    override fun bingWeChat(openId: String): Observable<StatusResp> {
        // The openId is wrapped in a one-entry map under the key "openid", so bingWeChat("abc")
        // sends mapOf("openid" to "abc").
        return repository.bingWeChat(mapOf("openid" to openId)).convert()
    }


}
