package com.green.usercenter.service

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.usercenter.data.protocol.FansReq
import io.reactivex.Observable

/*
粉丝列表 相关接口
 */
interface FansService {

    /**
     * 粉丝列表
     */
    fun fansList(uid: String, id: String): Observable<BaseResp<List<UserInfo>>>

    /**
     * 关注列表
     */
    fun followList(uid: String, id: String): Observable<BaseResp<List<UserInfo>>>

    /**
     * 添加收藏 for article
     */
    fun addCollect(req: FansReq): Observable<StatusResp>

    /**
     * 点赞文章
     */
    fun agreeForArticle(req: FansReq): Observable<StatusResp>

    /**
     * 收藏列表
     */
    fun collectList(uid: String, id: String, type: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 取消收藏
     */
    fun delCollect(req: FansReq): Observable<StatusResp>

    /**
     * 添加关注
     */
    fun addFollow(req: FansReq): Observable<StatusResp>

    /**
     * 取消关注
     */
    fun delFollow(req: FansReq): Observable<StatusResp>

    /**
     * 删除文章点赞
     */
    fun agreeDelForArticle(req: FansReq): Observable<StatusResp>

    /**
     * 评论点赞
     */
    fun agreeForComment(req: FansReq): Observable<StatusResp>

    /**
     * 删除评论点赞
     */
    fun agreeDelForComment(req: FansReq): Observable<StatusResp>
}
