/*
 * Holds one recursive response shape for notes, comments, users, media items and recommendations:
 * nested fields and lists reuse NotesResp, so one parsed tree can carry a note, its comments and
 * subcomments, its media and recommended users. The fields under the non-interface marker hold
 * client-side list state, such as viewType, which getItemType hands to a multi-type adapter to
 * pick the row layout. Helper methods turn the loosely typed string fields into booleans, and
 * equality and hashing go through getId1, so list lookups and sets treat items with the same note
 * or aa id as one item.
 */
package com.green.baselibrary.data.protocol

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toString3
import java.io.Serializable

/**
 * 笔记响应实体（包含评论、推荐笔记、图片、视频信息等）
 */
data class NotesResp(
    val id: String = "",
    val pid: String = "",
    var content: String? = null,
    val essence: Boolean? = false,
    var cover: String? = "",
    val create_time: String? = "",
    val edit_time: String? = "",
    val act_type: String? = "",
    /**
     * 点赞状态，"1"代表点赞，其他代表没点赞
     */
    var like_status: String? = null,

    /**
     *收藏状态，"1"代表收藏了，其他代表没收藏
     */
    var collect_status: String? = null,

    var likes: String? = "0",
    var if_fans: String? = "0",

    val is_collect: Boolean? = false,

    var like_cnt: Int? = 0,

    var collect_cnt: Int? = 0,

    var uri: String? = null,
    var deep: String? = null,

    var xy: NotesResp? = null,

    var comment_user: NotesResp? = null,

    var media_infos: List<NotesResp>? = null,

    var aa_content: List<NotesResp>? = null,

    var detail: List<NotesResp>? = null,

    val travel_content: List<NotesResp>? = null,

    val followNotes: List<NotesResp>? = null,

    val data: List<NotesResp>? = null,

    val recommendNotes: NotesResp? = null,

    val recommendUsers: NotesResp? = null,

    val note: NotesResp? = null,

    val aa: NotesResp? = null,

    val comment: NotesResp? = null,

    val reply_comment: NotesResp? = null,

    val recommendUserList: List<NotesResp>? = null,

    /** 笔记id */
    var note_id: String? = null,

    var subcomments_last_id: String? = null,

    val template: String? = null,
    val image: String? = null,
    var x: String? = null,
    var y: String? = null,

    /**
     * 笔记状态，900状态违规，950状态隐私
     */
    var status: String? = null,
    val tags: List<String>? = null,
    val title: String? = "",


    /**
     * 笔记类型：video、image、text
     */
    var type: Any? = null,

    var power: String? = null,
    var member_num: String? = null,
    var work_start_time: String? = null,
    var work_end_time: String? = null,
    var enroll_end_time: String? = null,
    var destination: String? = null,
    var origin: String? = null,
    var product_status: String? = null,
    var selected: Boolean? = false,
    val audit_time: String? = null,

    val commentType: Int? = -1,

    /** 是否为作者评论 */
    val isAuthor: Boolean? = false,

    var subcomments: MutableList<NotesResp> = ArrayList(),
    val user_info: UserInfo? = null,
    var order_id: String? = null,

    val to_user: UserInfo? = null,
    val share: ShareInfo? = null,

    val recommends: List<NotesResp>? = null,
    val followList: List<NotesResp>? = null,


    /**
     * 粉丝数量
     */
    val fan_cnt: Int = -1,
    val gender: String = "0",
    val nickname: String = "",
    val note_cnt: Int = -1,
    var profile_pic: Any? = null,
    val releation: Int = 0,
    val uid: String? = null,

    var comment_uid: String = "",
    var comment_id: String = "",
    val comment_p_uid: String = "",
    val author_tag: String? = "",

    val last_id: String? = "",


    //非接口字段
    var recommends_count: Int = 0,
    var viewType: Int = 0,
    var dividerType: Int = 0,
    var loadMore: Int = 0,
    var index: Int = 0,
    var scale: Float = 0f,

    var comment_cnt: Int? = -1,
    var read: Boolean = false,
    var unfold: Boolean = false,

    var cover_xy: NotesResp? = null,

    var request_id: String? = null,

    var v_height: String? = null,
    var v_width: String? = null,
    var v_source: String? = null,
    var v_sd: String? = null,
    var video: String? = null,
    var v_cover: String? = null,
    var v_id: String? = null,
    var duration: String? = null,

    var aa_id: String? = null,

    var num: String? = null,

    var can_modify: Boolean? = null,

    var is_modify: Boolean? = null,

    var is_box: Boolean? = null,

    var create_id: Int? = null,

    var create_model: CreateNoteModel? = null,

    var product_data: NotesResp? = null,

    var enroll_info: NotesResp? = null,
) : MultiItemEntity, Serializable {

    // viewType is never filled by the response and defaults to 0, so every item reports type 0
    // until the code building the list sets it.
    override fun getItemType() = viewType

    /**
     * 优先取笔记id，没有时取 aa_id
     */
    fun getId1(): String? = note_id.toString3() ?: aa_id
    // The check compares the result of the toInt extension with 1, not the raw string, so it
    // depends on how toInt handles null or non-numeric input; the same holds for isCollect below.
    fun isLike(): Boolean = like_status.toInt() == 1
    fun isCollect(): Boolean = collect_status.toInt() == 1
    // Both 1 and 2 count as a fan relation, while the default "0" counts as none.
    fun isFans(): Boolean = if_fans.toInt() == 1 || if_fans.toInt() == 2
    // profile_pic is typed Any?, so only a String value comes back; a value of any other type
    // gives null rather than failing the cast.
    fun getProfilePic(): String? = (profile_pic as? String)
    // It tests the same two statuses as isIllegal by exact string match, so "900" matches but a
    // number-like variant such as "0900" does not.
    fun isBreak() = status == "900" || status == "950"
    // Identity is only getId1(), so two items with the same id but different counts or status
    // compare equal. A null or any other type compares unequal.
    override fun equals(other: Any?): Boolean = other is NotesResp && getId1() == other.getId1()
    // It hashes the same id that equals compares, so equal items share a hash, and a null id
    // hashes to 0. Because note_id and aa_id are var, changing either after an item is put in a
    // hash-based collection changes its hash.
    override fun hashCode(): Int = getId1()?.hashCode() ?: 0

    /**
     * 违规笔记/隐私笔记
     */
    fun isIllegal() = status == "900" || status == "950"

    /**
     * 视频笔记
     */
    fun isVideo() = type == "video"

    /**
     * 图片笔记
     */
    fun isImage() = type == "image"

    /**
     * 文本笔记
     */
    fun isText() = type == "text"

    /**
     * 是否盒子样式
     */
    fun isBox() = is_box ?: false

    /**
     * 空值或者0值时返回 null，否则原样返回
     */
    fun getTextEZ(value: String?): String? {
        // Examples: "0" gives null and "12" gives "12", but "00" comes back unchanged because the
        // zero check is an exact match; empty input follows the isEmpty extension.
        return if (value.isEmpty() || value == "0") null else value
    }
}
