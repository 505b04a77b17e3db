/*
 * Implements the comment service by delegating each call to an injected CommentRepository. Only
 * addComment unwraps its result with convert; listing and deleting pass the repository's
 * Observable straight through.
 */
package com.zaldanix.com.lvye.service.impl

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.convert
import com.zaldanix.com.lvye.data.repository.CommentRepository
import com.zaldanix.com.lvye.service.CommentService

import io.reactivex.Observable

import javax.inject.Inject

class CommentServiceImpl @Inject constructor() : CommentService {

    /**
     * Set by field injection after construction, so calling any method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: CommentRepository

    override fun getCommentList(fields: Map<String, String>, refer: String): Observable<BaseResp<List<NotesResp>>> = repository.getCommentList(fields)

    override fun addComment(fields: Map<String, String>, refer: String): Observable<NotesResp> = repository.addComment(fields).convert()

    override fun delComment(fields: Map<String, String>): Observable<BaseResp<String>> = repository.delComment(fields)
}
