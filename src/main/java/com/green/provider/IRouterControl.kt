/*
 * Declares the app's cross-module navigation entry points. Default arguments declared here also
 * apply to calls through an implementation, so callers may omit from or data.
 */
package com.green.provider

interface IRouterControl {

    /**
     * 跳转到帖子详情
     */
    fun enterNoteDetailActivity(noteId: String)

    /**
     * 跳转到视频首页
     */
    fun enterMainVideoActivity(noteId: String)

    /**
     * 跳转到个人中心
     */
    fun enterUserCenterActivity(id: String)

    /**
     * 跳转 flutter 页面
     */
    fun enterFlutterActivity(route: String, data: String = "")

    /**
     * 跳转h5页面
     */
    fun enterWebActivity(url: String)

    /**
     * 跳转到AA详情
     */
    fun enterAADetailActivity(id: String, from: String = "")

    /**
     * 跳转到AA编辑
     */
    fun enterAAEditActivity(id: String, from: String = "")

}
