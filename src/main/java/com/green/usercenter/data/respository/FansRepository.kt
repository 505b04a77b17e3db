/*
 * Turns follow, fan, collect and like actions into FansApi calls: each method asks
 * RetrofitFactory.instance for a FansApi and returns its Observable as is, with no mapping,
 * threading or error handling here. Most methods pack their arguments into a small string map
 * under the server's field names, while followList and fansList pass plain strings instead. No
 * state is held between calls.
 */
package com.green.usercenter.data.respository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.StatusResp
import com.green.baselibrary.data.protocol.UserInfo
import com.green.usercenter.data.api.FansApi
import com.green.usercenter.data.protocol.FansReq

import io.reactivex.Observable

import javax.inject.Inject

/**
 * @Description 作用： 提供关注，粉丝，喜欢，收藏仓库
 */
class FansRepository @Inject constructor() {

    /**
     * 添加关注
     */
    fun addFollow(req: FansReq): Observable<BaseResp<StatusResp>> {
        // Only req.uid goes into the map, under the key uid; the source field of FansReq is not
        // sent. delFollow below builds the same map.
        return RetrofitFactory.instance.create(FansApi::class.java)
            .addFollow(mapOf(Pair("uid", req.uid)))
    }

    /**
     * 删除关注
     */
    fun delFollow(req: FansReq): Observable<BaseResp<StatusResp>> {
        return RetrofitFactory.instance.create(FansApi::class.java)
            .delFollow(mapOf(Pair("uid", req.uid)))
    }

    /**
     * 查询关注列表
     */
    fun followList(uid: String, id: String): Observable<BaseResp<List<UserInfo>>> {
        // Unlike the map-based calls, uid and id are passed as separate arguments; fansList does
        // the same.
        return RetrofitFactory.instance.create(FansApi::class.java).followList(uid, id)
    }

    /**
     * 查询收藏列表
     */
    fun collectList(uid: String, id: String, type: String): Observable<BaseResp<List<NotesResp>>> {
        // The type argument travels under the key o_type, so the map always holds exactly uid, id
        // and o_type.
        return RetrofitFactory.instance.create(FansApi::class.java)
            .collectList(mapOf(Pair("uid", uid), Pair("id", id), Pair("o_type", type)))
    }

    /**
     * 查询粉丝列表
     */
    fun fansList(uid: String, id: String): Observable<BaseResp<List<UserInfo>>> {
        return RetrofitFactory.instance.create(FansApi::class.java).fansList(uid, id)
    }

    /**
     * 收藏
     */
    fun collect(uid: String): Observable<BaseResp<StatusResp>> {
        // The argument is named uid but is sent as note_id, the same key agreeForArticle uses;
        // delCollect mirrors this.
        return RetrofitFactory.instance.create(FansApi::class.java)
            .collect(mapOf(Pair("note_id", uid)))
    }

    /**
     * 取消收藏
     */
    fun delCollect(uid: String): Observable<BaseResp<StatusResp>> {
        return RetrofitFactory.instance.create(FansApi::class.java)
            .delCollect(mapOf(Pair("note_id", uid)))
    }

    //给一条评论点赞
    fun agreeForComment(uid: String, source: String): Observable<BaseResp<StatusResp>> {
        // Comment likes send two keys, comm_id taken from uid plus source; agreeDelForComment
        // sends the identical pair to undo the like.
        return RetrofitFactory.instance.create(FansApi::class.java).agreeForComment(
            mapOf(
                Pair("comm_id", uid),
                Pair("source", source)
            )
        )
    }

    //删除对一条评论的点赞
    fun agreeDelForComment(uid: String, source: String): Observable<BaseResp<StatusResp>> {
        return RetrofitFactory.instance.create(FansApi::class.java).agreeDelForComment(
            mapOf(
                Pair("comm_id", uid),
                Pair("source", source)
            )
        )
    }

    //文章,生话点赞
    fun agreeForArticle(uid: String): Observable<BaseResp<StatusResp>> {
        return RetrofitFactory.instance.create(FansApi::class.java).agreeForArticle(
            mapOf(
                Pair("note_id", uid)
            )
        )
    }

    //文章，生话 删除点赞
    fun agreeDelForArticle(uid: String): Observable<BaseResp<StatusResp>> {
        return RetrofitFactory.instance.create(FansApi::class.java).agreeDelForArticle(
            mapOf(
                Pair("note_id", uid)
            )
        )
    }


}
