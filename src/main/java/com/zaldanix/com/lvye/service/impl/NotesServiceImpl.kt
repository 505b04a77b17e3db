/*
 * Implements NotesService as a thin layer over an injected NotesRepository. Each method forwards
 * its arguments unchanged and adapts the repository's Observable with one of two library
 * extensions. The two detail queries use convert and emit a bare NotesResp. Every list, search,
 * collection, box and recommend query uses convertEntity and keeps the BaseResp wrapper in its
 * declared type. No state is held beyond the repository reference.
 */
package com.zaldanix.com.lvye.service.impl

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.baselibrary.ext.convert
import com.green.baselibrary.ext.convertEntity
import com.zaldanix.com.lvye.data.repository.NotesRepository
import com.zaldanix.com.lvye.service.NotesService

import io.reactivex.Observable

import javax.inject.Inject

class NotesServiceImpl @Inject constructor() : NotesService {

    /**
     * Set by field injection after the constructor runs, because the property is lateinit. Calling
     * any method before injection throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var repository: NotesRepository

    /**
     * The repository names several calls differently from this interface: getNotes,
     * getNoteRecommend, getNotesSelf and getAASelf. Use those names when tracing a query down to
     * the data layer.
     */
    override fun getNotesList(url: String, pageNo: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getNotes(url, pageNo).convertEntity()

    override fun getAAList(url: String, fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>
            = repository.getAAList(url, fields).convertEntity()

    override fun getRecommendFollowList(id: String): Observable<BaseResp<NotesResp>>
            = repository.getRecommendFollowList(id).convertEntity()

    override fun getNotesRecommendList(noteId: String, id: String, refer: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getNoteRecommend(noteId, id, refer).convertEntity()

    override fun getNotesSelfList(uid: String, id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getNotesSelf(uid, id).convertEntity()

    override fun getAASelfList(uid: String, id: String, source: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getAASelf(uid, id, source).convertEntity()

    /**
     * Unlike the list methods, the detail queries go through convert rather than convertEntity.
     * Callers therefore receive the NotesResp itself rather than a BaseResp, matching the
     * interface's declared type.
     */
    override fun getNoteDetailImageTextType(id: String, refer: String): Observable<NotesResp>
            = repository.getNoteDetailImageTextType(id, refer).convert()

    override fun getAADetail(id: String, refer: String): Observable<NotesResp>
            = repository.getAADetail(id, refer).convert()

    override fun getSearchNotes(word: String, id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getSearchNotes(word, id).convertEntity()

    override fun getSearchActivity(word: String, id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getSearchActivity(word, id).convertEntity()

    override fun getSearchAA(word: String, id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getSearchAA(word, id).convertEntity()

    override fun getSearchUsers(word: String, id: String): Observable<BaseResp<List<UserInfo>>>
            = repository.getSearchUsers(word, id).convertEntity()

    override fun getCollectNotes(uid: String, id: String, source: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getCollectNotes(uid, id, source).convertEntity()

    override fun getBoxNotes(id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getBoxNotes(id).convertEntity()

    override fun getAABoxNotes(id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getAABoxNotes(id).convertEntity()

    override fun getMoreNotes(id: String): Observable<BaseResp<List<NotesResp>>>
            = repository.getMoreNotes(id).convertEntity()
}
