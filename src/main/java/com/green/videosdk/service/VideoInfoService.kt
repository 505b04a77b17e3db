/*
 * Rx sources for one note with related videos and for a further page of notes. The presenter
 * passes its refer value to both.
 */
package com.green.videosdk.service

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import io.reactivex.Observable

interface VideoInfoService {

    fun getVideoInfo(id: String, refer: String): Observable<BaseResp<NotesResp>>

    fun getVideoList(noteId: String, id: String, refer: String): Observable<BaseResp<List<NotesResp>>>
}
