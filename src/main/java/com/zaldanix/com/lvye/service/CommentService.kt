/*
 * Declares the comment operations as RxJava Observables that take their request fields as a string
 * map. Listing and adding also take a refer string, and deleting returns a wrapped string result.
 */
package com.zaldanix.com.lvye.service

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

interface CommentService {

    /**
     * 获取评论列表
     */
    fun getCommentList(fields: Map<String, String>, refer: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 添加/回复评论
     */
    fun addComment(fields: Map<String, String>, refer: String): Observable<NotesResp>

    /**
     * 删除评论
     */
    fun delComment(fields: Map<String, String>): Observable<BaseResp<String>>
}
