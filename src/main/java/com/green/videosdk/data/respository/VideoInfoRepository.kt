/*
 * Thin repository that forwards note requests to VideoInfoApi and returns the RxJava observables
 * unchanged, without scheduling or caching.
 */
package com.green.videosdk.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.videosdk.data.api.VideoInfoApi
import io.reactivex.Observable
import javax.inject.Inject

class VideoInfoRepository @Inject constructor() {

    /**
     * A new API proxy is created from the shared Retrofit instance on every call.
     */
    fun getVideoInfo(id: String, refer: String): Observable<BaseResp<NotesResp>> = RetrofitFactory.instance.create(VideoInfoApi::class.java).getVideoInfo(id, refer)

    fun getVideoList(noteId: String, id:String, refer: String): Observable<BaseResp<List<NotesResp>>> = RetrofitFactory.instance.create(VideoInfoApi::class.java).getVideoList(noteId,id, refer)

}
