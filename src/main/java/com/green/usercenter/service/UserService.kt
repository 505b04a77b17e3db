package com.green.usercenter.service

import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import io.reactivex.Observable

/*
用户中心相关接口
 */
interface UserService {

    /**
     * 社交登录 返回用户信息
     */
    fun socialLogin(fields: Map<String, String>): Observable<UserInfo>

    /**
     * 绑定微信
     */
    fun bingWeChat(openId: String): Observable<StatusResp>

    /**
     * 用户登录
     */
    fun login(userName: String, pwd: String): Observable<String>

    /**
     * 修改用户基本信息
     */
    fun editUser(fields: Map<String, String>):Observable<UserInfo>

    /**
     * 获取用户信息
     */
    fun getUserInfo(fields: Map<String, String>):Observable<UserInfo>
}
