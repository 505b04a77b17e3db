/*
 * Holds one fan entry: string counts, an integer status, an id and UserInfo.
 */
package com.green.usercenter.data.protocol

import com.green.baselibrary.data.protocol.UserInfo

data class FansModel(
    val fans_cnt: String,
    val notes_cnt: String,
    val status: Int,
    val uid: String,
    val userInfo: UserInfo
)
