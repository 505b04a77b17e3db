/*
 * Thin data layer over CommentApi. Each method asks RetrofitFactory for a CommentApi and passes
 * the caller's field map straight through. The Observable comes back untouched, so subscribing,
 * threading and errors stay with the caller.
 */
package com.zaldanix.comment.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.zaldanix.comment.data.api.CommentApi

import io.reactivex.Observable

import javax.inject.Inject

class CommentRepository @Inject constructor() {

    fun getCommentList(fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(CommentApi::class.java).getNoteComment(fields)
    }

    fun addComment(fields: Map<String, String>): Observable<BaseResp<NotesResp>> {
        return RetrofitFactory.instance.create(CommentApi::class.java).addNoteComment(fields)
    }

    fun delComment(fields: Map<String, String>): Observable<BaseResp<String>> {
        return RetrofitFactory.instance.create(CommentApi::class.java).delNoteComment(fields)
    }
}
