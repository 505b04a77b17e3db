package com.green.usercenter.data.protocol

/**
 *登录请求数据类
 */
class LoginReq(val userName: String, val pwd: String)
