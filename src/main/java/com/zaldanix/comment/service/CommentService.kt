/*
 * Contract the UI layer uses for comments. Unlike the list and delete calls, addComment yields
 * bare NotesResp rather than the BaseResp wrapper.
 */
package com.zaldanix.comment.service

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

interface CommentService {

    /**评论列表*/
    fun getCommentList(fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    /**新增评论 或 回复*/
    fun addComment(fields: Map<String, String>): Observable<NotesResp>

    /**删除评论*/
    fun delComment(fields: Map<String, String>): Observable<BaseResp<String>>
}
