package com.green.usercenter.data.protocol

//1.创建一个类TokenResp（用来请求上传图片Token的结果返回）， 然后在构造函数中声明一个val属性code。
data class TokenResp(val code: String)
