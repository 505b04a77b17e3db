/*
 * Retrofit endpoints for note and AA lists, searches, details and recommendations, each returning
 * an RxJava Observable of BaseResp. Note lists take query parameters, while AA lists and searches
 * post form field maps. getNotes and getAAList take the endpoint path through @Url, so the caller
 * chooses it. The detail and recommendation calls add a refer header.
 */
package com.zaldanix.com.lvye.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo

import io.reactivex.Observable

import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

//笔记相关api
interface NotesApi {
    /**
     * The Kotlin parameter is named id, but its value is sent as the time query key.
     */
    @GET("notes/draftlist")
    fun getBoxNotes(@Query("time") id: String): Observable<BaseResp<List<NotesResp>>>

    //UUID:  String uid
    @GET("notes/list")
    fun getNotesSelf(@Query("uid") uid: String, @Query("time") id: String): Observable<BaseResp<List<NotesResp>>>

    /**
     * Unlike notes/list, the AA list is a form POST, so paging and filter values go in the field
     * map.
     */
    @FormUrlEncoded
    @POST("aa/list")
    fun getAASelf(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    /**
     * Form-POST counterpart of the notes/draftlist query above.
     */
    @FormUrlEncoded
    @POST("aa/draftlist")
    fun getAABoxNotes(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    /**
     * Searches AA entries, taking its terms as form fields like the note and user searches.
     */
    @FormUrlEncoded
    @POST("search/aakeys")
    fun getSearchAA(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    //收藏列表
    @GET("collects/list")
    fun getCollectNotes(@Query("uid") uid: String, @Query("id")  id: String, @Query("source") source: String): Observable<BaseResp<List<NotesResp>>>

    //搜索笔记，page 从1开始
    @FormUrlEncoded
    @POST("search/notekeys")
    fun getSearchNotes(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>

    //搜索用户，page 从1开始
    @FormUrlEncoded
    @POST("search/userkeys")
    fun getSearchUsers(@FieldMap fields: Map<String, String>): Observable<BaseResp<List<UserInfo>>>

    // name=类型&page=页数
    @GET
    fun getNotes(@Url url: String, @Query("id") id: String): Observable<BaseResp<List<NotesResp>>>

    //更多笔记,刷新笔记
    @GET("search/morenotes")
    fun getMoreNotes(@Query("id") id: String): Observable<BaseResp<List<NotesResp>>>

    //笔记详情
    @GET("notes/detail")
    fun getNoteDetailImageTextType(@Query("note_id") id: String, @Header("refer") refer: String): Observable<BaseResp<NotesResp>>

    //推荐相关笔记
    @GET("notes/notesbypush")
    fun getNoteRecommend(@Query("note_id") noteId: String,@Query("id") id: String, @Header("refer") refer: String): Observable<BaseResp<List<NotesResp>>>

    //关注笔记列表
    @GET("notes/follownotes")
    fun getRecommendFollowList(@Query("id") id: String): Observable<BaseResp<NotesResp>>

    //AA详情
    @FormUrlEncoded
    @POST("aa/detail")
    fun getAADetail(@FieldMap fields: Map<String, String>, @Header("refer") refer: String): Observable<BaseResp<NotesResp>>

    //AA列表
    @FormUrlEncoded
    @POST
    fun getAAList(@Url url: String, @FieldMap fields: Map<String, String>): Observable<BaseResp<List<NotesResp>>>
}
