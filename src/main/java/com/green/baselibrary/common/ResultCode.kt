package com.green.baselibrary.common

/**
 * desc :常量
 */
class ResultCode {

    /**
     * These const vals are inlined at call sites, so changing one requires recompiling its users.
     */
    companion object {
        //请求成功
        const val SUCCESS = 0
        //token失效
        const val TOKEN_INVALID = 31
    }
}
