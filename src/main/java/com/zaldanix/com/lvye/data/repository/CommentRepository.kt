/*
 * Wraps the three comment calls of CommentApi. Each method builds a fresh CommentApi proxy from
 * RetrofitFactory.instance, passes the fields map through as is, and returns that call's
 * Observable unchanged. Threading and error handling are left to the caller.
 */
package com.zaldanix.com.lvye.data.repository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.zaldanix.com.lvye.data.api.CommentApi
import io.reactivex.Observable
import javax.inject.Inject

class CommentRepository @Inject constructor(){
    fun getCommentList(fields :Map<String,String>): Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(CommentApi ::class.java).getNoteComment(fields)
    }

    fun addComment(fields:Map<String,String>): Observable<BaseResp<NotesResp>> {
        return  RetrofitFactory.instance.create(CommentApi :: class.java).addNoteComment(fields)
    }
    fun delComment(fields: Map<String, String>): Observable<BaseResp<String>> {
       return  RetrofitFactory.instance.create(CommentApi :: class.java).delNoteComment(fields)
    }

}
