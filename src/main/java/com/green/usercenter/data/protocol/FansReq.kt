package com.green.usercenter.data.protocol

/**
 * 关注请求数据类
 */
data class FansReq(
    val uid: String,
    val source: String = ""
)
