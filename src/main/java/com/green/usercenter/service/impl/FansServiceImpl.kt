/*
 * Forwards follow, fan-list, collect and like requests to the injected FansRepository and returns
 * that repository's Observable. Results pass through convert() for status replies or
 * convertEntity() for lists. No state is kept besides the repository field, which must be injected
 * before any method runs.
 */
package com.green.usercenter.service.impl

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.convert
import com.green.baselibrary.ext.convertEntity
import com.green.usercenter.data.protocol.FansReq
import com.green.usercenter.data.respository.FansRepository
import com.green.usercenter.service.FansService

import io.reactivex.Observable

import javax.inject.Inject

class FansServiceImpl @Inject constructor() : FansService {
    /**
     * The repository is set by field injection after construction, so calling any method before
     * injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: FansRepository

    override fun addFollow(req: FansReq): Observable<StatusResp> {
        return repository.addFollow(req).convert()
    }

    override fun delFollow(req: FansReq): Observable<StatusResp> {
        return repository.delFollow(req).convert()
    }

    override fun followList(
        uid: String,
        id: String
    ): Observable<BaseResp<List<UserInfo>>> {
        // List queries go through convertEntity instead of convert, and their return type still
        // keeps the BaseResp wrapper around the list of users.
        return repository.followList(uid, id).convertEntity()
    }

    override fun fansList(
        uid: String,
        id: String
    ): Observable<BaseResp<List<UserInfo>>> {
        return repository.fansList(uid, id).convertEntity()
    }

    override fun addCollect(req: FansReq): Observable<StatusResp> {
        // Only req.uid is forwarded here; req.source is not passed, unlike the comment-like
        // methods below.
        return repository.collect(req.uid).convert()
    }

    override fun delCollect(req: FansReq): Observable<StatusResp> {
        return repository.delCollect(req.uid).convert()
    }

    override fun agreeForComment(req: FansReq): Observable<StatusResp> {
        // Comment likes forward both uid and source, while the article-like pair below forwards
        // uid alone.
        return repository.agreeForComment(req.uid,req.source).convert()
    }

    override fun agreeDelForComment(req: FansReq): Observable<StatusResp> {
        return repository.agreeDelForComment(req.uid,req.source).convert()
    }

    override fun agreeForArticle(req: FansReq): Observable<StatusResp> {
        return repository.agreeForArticle(req.uid).convert()
    }

    override fun agreeDelForArticle(req: FansReq): Observable<StatusResp> {
        return repository.agreeDelForArticle(req.uid).convert()
    }

    override fun collectList(uid: String,
                             id: String,
                             type: String): Observable<BaseResp<List<NotesResp>>> {
        return repository.collectList(uid, id, type).convertEntity()
    }

}
