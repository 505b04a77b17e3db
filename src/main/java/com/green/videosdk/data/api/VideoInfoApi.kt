/*
 * Retrofit definitions for note detail and note-list requests; each sends a refer header alongside
 * its query parameters.
 */
package com.green.videosdk.data.api

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface VideoInfoApi {
    /**
     * 获取视频详情
     */
    @GET("notes/detail")
    fun getVideoInfo(@Query("note_id") id: String, @Header("refer") refer: String): Observable<BaseResp<NotesResp>>

    /**
     * 获取视频列表
     */
    @GET("notes/notesbytype")
    fun getVideoList(@Query("note_id") noteId: String, @Query("id") id:String, @Header("refer")refer:String): Observable<BaseResp<List<NotesResp>>>

}
