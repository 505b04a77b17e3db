/*
 * Implements CommentService by delegating to CommentRepository, which Dagger field-injects after
 * constructing this class. The repository is usable only once injection has run. List and delete
 * pass through unchanged.
 */
package com.zaldanix.comment.service.impl

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.convert
import com.zaldanix.comment.data.respository.CommentRepository
import com.zaldanix.comment.service.CommentService

import io.reactivex.Observable

import javax.inject.Inject

class CommentServiceImpl @Inject constructor() : CommentService {


    @Inject
    lateinit var repository: CommentRepository

    override fun getCommentList(fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>> {
        return repository.getCommentList(fields)
    }

    override fun addComment(fields: Map<String, String>): Observable<NotesResp> {
        // convert maps the BaseResp<NotesResp> stream to the Observable<NotesResp> the interface
        // requires.
        return repository.addComment(fields).convert()
    }

    override fun delComment(fields: Map<String, String>): Observable<BaseResp<String>> {
        return repository.delComment(fields)
    }
}
