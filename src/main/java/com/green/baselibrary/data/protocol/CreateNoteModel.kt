/*
 * Holds one piece of an editable note and also serves as a list item for a multi-type adapter,
 * since its item type is simply the `type` code. A parent instance keeps its pieces in `list`;
 * toTravelMap and toAAMap walk that list by each child's type code, lifting cover and title into
 * top-level keys and collecting text, image and video blocks into a JSON array under "content".
 * toMap instead reads this object's own fields. Repeated array keys such as "tags[]" are kept
 * distinct by appending spaces from times().
 */
package com.green.baselibrary.data.protocol

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.green.baselibrary.utils.toString2
import java.io.Serializable
import org.json.JSONArray
import org.json.JSONObject

data class CreateNoteModel(

        var title: String? = null,
        var subTitle: String? = null, //副标题
        var type: Int? = 0,
        var type1: Int? = 0,
        var content: String? = null,//纯文本内容
        var power: String? = null,//玩法
        var member_num: String? = null,//人数
        var work_start_time: String? = null,//开始时间
        var work_end_time: String? = null, //结束时间
        var enroll_end_time: String? = null,

        var destination: String? = null,//目的地
        var origin: String? = null,//起始地
        var aa_id: String? = null,//aa id
        var aa_type: String? = null,
        var cover: String? = null,//显示图片，封面
        var media_infos: List<String>? = null,//图片列表
        var video_configs: List<String>? = null,//视频列表
        var tags: List<String>? = null,
        var tags_entity: List<TagEntity>? = null,
        var video_config: String? = null,//视频
        var is_video: Boolean? = false,
        var is_modify: Boolean? = false,
        var selectionStart: Int = 0,
        var path: String? = null,
        var hint: String? = null,
        var x: Int? = null,
        var y: Int? = null,
        var duration: String? = null,
        var create_id: Int? = null,
        var status: Int? = 100,
        var note_id:Int? = null,
        var edit_time: Long? = 0,
        var list:List<CreateNoteModel>? = null,
        ) : MultiItemEntity, Serializable {

    /**
     * Image-type items not flagged as video count as photos, and so does any item whose type is
     * the cover code.
     */
    fun isPhoto() =
            (itemType == TYPE_CONTENT_IMAGE && !isVideo()) || (type == TYPE_COVER)

    /**
     * A null is_video counts as not video, and only image-type items can be videos.
     */
    fun isVideo(): Boolean {
        return itemType == TYPE_CONTENT_IMAGE && is_video == true
    }

    fun toTravelMap(): Map<String, Any> {
        val result = mutableMapOf<String, Any>()
        // Each header value is sent only when it is above zero, so the defaults type 0 and
        // edit_time 0 leave their keys out.
        if (type.toInt() > 0) result["type"] = type.toString()
        if (note_id.toInt() > 0) result["note_id"] = note_id.toString()
        if (status.toInt() > 0) result["status"] = status.toString()
        // Integer division by 1000, so an edit_time of 1234567 is sent as "1234".
        if (edit_time.toLong() > 0) result["edit_time"] = ((edit_time?:0) / 1000).toString()

        val array = JSONArray()
        // Blocks enter the array in list order; if several children carry the cover or title code,
        // the last one's value wins.
        list?.forEach {
            when (it.type) {
                TYPE_COVER -> result["cover"] = it.cover ?: ""
                TYPE_TITLE -> result["title"] = it.title ?: ""
                // Text children with empty content add no block.
                TYPE_CONTENT_TEXT -> if (it.content.isNotEmpty()) {
                    val `object` = JSONObject()
                    `object`.put("type", "text").put("content", it.content)
                    array.put(`object`)
                }
                TYPE_CONTENT_IMAGE -> {
                    val `object` = JSONObject()
                    if (it.isVideo()) {
                        // The video block takes its source from the child's cover field; org.json
                        // drops a key whose put value is null, so a missing duration, x or y is
                        // simply absent.
                        `object`.put("type", "video").put("video", it.cover).put("duration", it.duration)
                                .put("x", it.x).put("y", it.y)
                    } else {
                        `object`.put("type", "image").put("image", it.cover).put("x", it.x).put("y", it.y)
                    }
                    array.put(`object`)
                }
                TYPE_LABEL->{
                    if (it.tags.isNotEmpty()){
                        // Index 0 gives key "tags[]", index 1 gives "tags[] " and index 2 gives
                        // "tags[]  ", so no tag overwrites another in the map.
                        it.tags?.forEachIndexed { index, s ->
                            result["tags[]${times(index)}"] = s
                        }
                    }
                }
            }
        }
        // The content array is always present, even when no child added a block.
        result["content"] = array
        return result
    }
    /**
     * Unlike the other two builders, this one uses only this object's own fields and ignores
     * `list`.
     */
    fun toMap():Map<String, Any>{
        val result = mutableMapOf<String, Any>()
        if (!title.isNullOrEmpty())result["title"] = title?:""
        if (!content.isNullOrEmpty())result["content"] = content?:""
        if (type.toInt() > 0) result["type"] = type.toString()
        if (status.toInt() > 0) result["status"] = status.toString()
        if (!cover.isNullOrEmpty()) result["cover"] = cover?:""
        // For type 2 only the first media entry is sent, under v_source; for any other type every
        // entry gets its own spaced media_infos key.
        if(type==2){
            result["v_source"] = media_infos?.get(0)!!
        }else{
            media_infos?.forEachIndexed { index, s ->
                result["media_infos[]${times(index)}"] = s
            }
        }
        tags?.forEachIndexed { index, s ->
            result["tags[]${times(index)}"] = s
        }
        return result
    }
    fun toAAMap():Map<String, Any>{
        val result = mutableMapOf<String, Any>()
        if (status.toInt() > 0) result["status"] = status.toString()
        // aa_id is preferred and note_id is the fallback when aa_id is null.
        if ((aa_id?:note_id).toInt() > 0) result["aa_id"] = aa_id?:note_id.toString2()
        val array = JSONArray()
        list?.forEach {
            when (it.type) {
                TYPE_COVER -> result["cover"] = it.cover ?: ""
                TYPE_TITLE -> result["title"] = it.title ?: ""
                TYPE_TYPE -> {
                    if (it.aa_type.isNotEmpty()){
                        // aa_type is split on "、", so "A、B" yields "type[]" = A and "type[] " = B.
                        it.aa_type?.split("、")?.forEachIndexed { index, s ->
                            result["type[]${times(index)}"] = s
                        }
                    }
                }
                TYPE_POWER->if (it.power.isNotEmpty())result["power"]= it.power!!
                TYPE_NUM -> if (it.member_num.isNotEmpty())result["member_num"]= it.member_num!!
                TYPE_TIME ->{
                    // Start and end times are sent as Long values rather than strings.
                    if (it.work_start_time.isNotEmpty())result["work_start_time"]= it.work_start_time.toLong()
                    if (it.work_end_time.isNotEmpty())result["work_end_time"]= it.work_end_time.toLong()
                }
                TYPE_PLACE ->if (it.origin.isNotEmpty())result["origin"]= it.origin!!
                TYPE_O_PLACE->if (it.destination.isNotEmpty())result["destination"]= it.destination!!
                TYPE_L_TIME ->if (it.enroll_end_time.isNotEmpty())result["enroll_end_time"]= it.enroll_end_time.toLong()
                TYPE_CONTENT_TEXT -> if (it.content.isNotEmpty()) {
                    val `object` = JSONObject()
                    `object`.put("type", "text").put("content", it.content)
                    array.put(`object`)
                }
                TYPE_CONTENT_IMAGE -> {
                    val `object` = JSONObject()
                    if (it.isVideo()) {
                        `object`.put("type", "video").put("video", it.cover).put("duration", it.duration)
                                .put("x", it.x).put("y", it.y)
                    } else {
                        `object`.put("type", "image").put("image", it.cover).put("x", it.x).put("y", it.y)
                    }
                    array.put(`object`)
                }
            }
        }
        result["content"] = array
        return result
    }
    /**
     * A null type yields item type 0, the same code as TYPE_COVER.
     */
    override fun getItemType(): Int = type ?: 0

    /**
     * The codes share numbers: 5 is both TYPE_TYPE and TRAVEL, and 6 is both TYPE_POWER and AA.
     * toTravelMap reads codes 0 to 4, while toAAMap reads 0 to 3 and 5 to 11, so a child's meaning
     * depends on which builder runs.
     */
    companion object {
        var TYPE_COVER =0//0
        var TYPE_TITLE = 1//1
        var TYPE_CONTENT_TEXT = 2//2
        var TYPE_CONTENT_IMAGE = 3//3
        var TYPE_LABEL = 4
        var TRAVEL = 5

        var AA = 6
        var TYPE_TYPE = 5
        var TYPE_POWER = 6
        var TYPE_NUM = 7
        var TYPE_TIME = 8
        var TYPE_PLACE = 9
        var TYPE_O_PLACE = 10
        var TYPE_L_TIME = 11
        var TYPE_SUB_TITLE = 12
    }
    fun isEmpty2():Boolean{
        // True only when all five fields count as empty under the project's isEmpty helper.
        return media_infos.isEmpty()&&tags.isEmpty()&& video_config.isEmpty()&& title.isEmpty()&&content.isEmpty()
    }
    // Builds t spaces, used to make repeated array keys distinct in the map
    fun times(t:Int):String{
        // times(3) returns three spaces; 0 or any negative t gives an empty string because the
        // range is empty.
        var string=""
        for(i in 0 until t){
            string="$string "
        }
        return string
    }

}
