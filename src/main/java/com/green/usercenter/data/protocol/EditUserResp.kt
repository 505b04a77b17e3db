package com.green.usercenter.data.protocol

import com.green.baselibrary.data.protocol.UserInfo

//2.创建一个类EditUserResp,  然后在构造函数中声明两个val属性：status和userinfo。
data class EditUserResp(val status: String, val userinfo: UserInfo)
