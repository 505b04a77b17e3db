/*
 * Wraps UserApi calls for login, profile edit, profile fetch, social login and WeChat binding:
 * each method asks RetrofitFactory.instance for a UserApi and returns its Observable unchanged.
 * Only login builds a request object; the other four pass the caller's field map straight through,
 * so the caller chooses the keys. No state is kept.
 */
package com.green.usercenter.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.usercenter.data.api.UserApi
import com.green.usercenter.data.protocol.LoginReq

import io.reactivex.Observable

import javax.inject.Inject

import retrofit2.http.FieldMap

//由Kotlin编写
//编写用户Repository功能代码   单一数据源
// 1. 先创建用户仓库功能函数类UserRepository，
//用于存储用户登录、修改信息、获取信息的功能函数，


// 这里的UserRepository使用构造函数注入（代表目标：只有一个）
// 在上层调用的时候，就可以为其自动初始化  喜欢什么就用什么
class UserRepository @Inject constructor() {

    /**
     * 登录的仓库（目的就是为了做一层封装）
     */
    fun login(userName: String, pwd: String): Observable<BaseResp<String>> {
        // The two strings are wrapped in a LoginReq body, and the response carries a plain String
        // payload rather than UserInfo.
        return RetrofitFactory.instance.create(UserApi::class.java).login(LoginReq(userName, pwd))
    }

    /**
     * 修改个人信息
     */
    fun editUser(@FieldMap fields: Map<String, String>): Observable<BaseResp<UserInfo>> {
        return RetrofitFactory.instance.create(UserApi::class.java).editUser(fields)
    }

    /**
     * 获取用户信息
     */
    fun getUserInfo(@FieldMap fields: Map<String, String>): Observable<BaseResp<UserInfo>> {
        return RetrofitFactory.instance.create(UserApi::class.java).getUserInfo(fields)
    }

    /**
     * 社交账号登录
     */
    fun socialLogin(@FieldMap fields: Map<String, String>): Observable<BaseResp<UserInfo>> {
        return RetrofitFactory.instance.create(UserApi::class.java).socialLogin(fields)
    }

    /**
     * 绑定用户
     */
    fun bingWeChat(@FieldMap fields: Map<String, String>): Observable<BaseResp<StatusResp>> {
        // The repository method is spelled bingWeChat, while the API method it forwards to is
        // bindWeChat.
        return RetrofitFactory.instance.create(UserApi::class.java).bindWeChat(fields)
    }
}
