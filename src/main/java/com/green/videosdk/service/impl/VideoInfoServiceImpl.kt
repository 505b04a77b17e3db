/*
 * Passes video queries to the injected VideoInfoRepository and runs each raw result through
 * convertEntity, so callers get an Observable of BaseResp wrapping either one note or a list of
 * notes.
 */
package com.green.videosdk.service.impl

import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.convertEntity
import com.green.videosdk.data.respository.VideoInfoRepository
import com.green.videosdk.service.VideoInfoService
import io.reactivex.Observable
import javax.inject.Inject

class VideoInfoServiceImpl @Inject
constructor() :  VideoInfoService {

    // Field-injected after construction, so calling either method before injection throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var  repository: VideoInfoRepository

    override fun getVideoInfo(id: String, refer: String): Observable<BaseResp<NotesResp>> {
        return repository.getVideoInfo(id,refer).convertEntity()
    }

    override fun getVideoList(noteId: String, id: String, refer: String): Observable<BaseResp<List<NotesResp>>> {
        return repository.getVideoList(noteId,id,refer).convertEntity()
    }


}
