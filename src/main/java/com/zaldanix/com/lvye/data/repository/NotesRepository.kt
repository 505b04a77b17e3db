/*
 * Fetches note lists, single notes, AA entries and search results for callers. Each method builds
 * a new NotesApi proxy from RetrofitFactory.instance and returns that call's Observable without
 * mapping it. The positional methods pass their arguments straight through. The AA and search
 * methods first pack their arguments into a map whose key names are fixed here.
 */
package com.zaldanix.com.lvye.data.repository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.data.protocol.UserInfo
import com.zaldanix.com.lvye.data.api.NotesApi
import io.reactivex.Observable
import javax.inject.Inject

class NotesRepository @Inject constructor(){
    fun getNotes(url :String,pageNo: String) : Observable<BaseResp<List<NotesResp>>>{
        return RetrofitFactory.instance.create(NotesApi :: class.java).getNotes(url,pageNo)
    }

    /**
     * The fields map is forwarded unchanged alongside the url.
     */
    fun getAAList(url :String,fields :Map<String,String>) : Observable<BaseResp<List<NotesResp>>>{
        return RetrofitFactory.instance.create(NotesApi :: class.java).getAAList(url,fields)
    }
    fun getRecommendFollowList(id :String) : Observable<BaseResp<NotesResp>>{
        return RetrofitFactory.instance.create(NotesApi :: class.java).getRecommendFollowList(id)
    }

    fun getNoteRecommend(noteId :String,id :String,refer :String):Observable<BaseResp<List<NotesResp>>> {
         return  RetrofitFactory.instance.create(NotesApi :: class.java).getNoteRecommend( noteId , id,refer)//推荐文章
    }

    fun getNotesSelf(uid : String, id : String): Observable<BaseResp<List<NotesResp>>> {

       return  RetrofitFactory.instance.create(NotesApi ::class.java).getNotesSelf(uid, id)
    }

    /**
     * id travels under the key "time", not "id". source has a default, so the "source" key is sent
     * on every call: getAASelf("7", "123") sends uid=7, time=123 and source with its default.
     */
    fun getAASelf(uid: String, id: String, source: String=""): Observable<BaseResp<List<NotesResp>>> {
        return  RetrofitFactory.instance.create(NotesApi ::class.java).getAASelf(mapOf("uid" to uid,"time" to id,"source" to source))
    }

    fun getCollectNotes(uid : String, id : String, source : String): Observable<BaseResp<List<NotesResp>>> {
      return  RetrofitFactory.instance.create(NotesApi ::class.java).getCollectNotes(uid, id, source)

    }

    fun getBoxNotes(id: String): Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(NotesApi :: class.java).getBoxNotes(id)
    }

    /**
     * Same "time" key convention as getAASelf: the id argument is sent as time.
     */
    fun getAABoxNotes(id: String): Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(NotesApi :: class.java).getAABoxNotes(mapOf("time" to id))
    }

    fun getNoteDetailImageTextType(id: String, refer: String): Observable<BaseResp<NotesResp>> {
        return RetrofitFactory.instance.create(NotesApi :: class.java).getNoteDetailImageTextType(id, refer)

    }

    /**
     * Only the id goes into the map, as aa_id, while refer is passed as its own argument.
     */
    fun getAADetail(id: String, refer: String): Observable<BaseResp<NotesResp>> {
        return RetrofitFactory.instance.create(NotesApi::class.java).getAADetail(mapOf("aa_id" to id),refer)
    }

    /**
     * word is sent as keys and id as id, and the search methods below use this same map layout.
     */
    fun getSearchNotes(word :String,id :String) : Observable<BaseResp<List<NotesResp>>> {
      return   RetrofitFactory.instance.create(NotesApi :: class.java).getSearchNotes(mapOf("keys" to word,"id" to id))
    }
    /**
     * Issues exactly the same getSearchNotes request as getSearchNotes, with the same keys and id
     * map.
     */
    fun getSearchActivity(word :String,id :String) : Observable<BaseResp<List<NotesResp>>> {
        return   RetrofitFactory.instance.create(NotesApi :: class.java).getSearchNotes(mapOf("keys" to word,"id" to id))
    }

    fun getSearchAA(word: String, id: String):Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(NotesApi ::class.java).getSearchAA(mapOf("keys" to word,"id" to id))
    }

    fun getSearchUsers(word :String,id :String):Observable<BaseResp<List<UserInfo>>> {
        return   RetrofitFactory.instance.create(NotesApi :: class.java).getSearchUsers(mapOf("keys" to word,"id" to id))
    }

    fun getMoreNotes(id: String): Observable<BaseResp<List<NotesResp>>> {
        return RetrofitFactory.instance.create(NotesApi :: class.java).getMoreNotes(id)

    }
}
