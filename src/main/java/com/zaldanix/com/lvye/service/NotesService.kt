/*
 * Declares the read queries for the note, AA, search, collection and box feeds, each returning an
 * RxJava Observable. List queries yield a BaseResp wrapping a list. The two detail queries, for
 * plain notes and for AA, yield a bare NotesResp. The recommend-follow query wraps a single
 * NotesResp rather than a list, and getSearchUsers is the one query whose list holds UserInfo.
 */
package com.zaldanix.com.lvye.service

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo

import io.reactivex.Observable

/**
 * Only getNotesList and getAAList take a url, so only those two feeds let the caller pick the
 * endpoint. Every other query is addressed by ids, a search word, a source or a refer string.
 */
interface NotesService {

    /**
     * 获取动态列表
     */
    fun getNotesList(url: String, pageNo: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取AA拼车动态列表
     */
    fun getAAList(url: String, fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取推荐关注列表
     */
    fun getRecommendFollowList(id: String): Observable<BaseResp<NotesResp>>

    /**
     * 获取笔记详情的推荐
     */
    fun getNotesRecommendList(noteId: String, id: String, refer: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取笔记的自己笔记
     */
    fun getNotesSelfList(uid: String, id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取AA拼车的自己笔记
     */
    fun getAASelfList(uid: String, id: String, source: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取笔记详情
     */
    fun getNoteDetailImageTextType(id: String, refer: String): Observable<NotesResp>

    /**
     * 获取AA详情
     */
    fun getAADetail(id: String, refer: String): Observable<NotesResp>

    /**
     * 获取搜索笔记列表
     */
    fun getSearchNotes(word: String, id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取搜索活动列表
     */
    fun getSearchActivity(word: String, id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取搜索AA列表
     */
    fun getSearchAA(word: String, id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取搜索用户列表
     */
    fun getSearchUsers(word: String, id: String): Observable<BaseResp<List<UserInfo>>>

    /**
     * 获取收藏笔记动态列表
     */
    fun getCollectNotes(uid: String, id: String, source: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取盒子动态列表
     */
    fun getBoxNotes(id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取AA盒子动态列表
     */
    fun getAABoxNotes(id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * 获取更多推荐的内容
     */
    fun getMoreNotes(id: String): Observable<BaseResp<List<NotesResp>>>
}
