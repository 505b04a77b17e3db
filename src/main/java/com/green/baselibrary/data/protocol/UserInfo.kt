/*
 * Holds one user's profile and counters, all as strings; nickname and the last four properties
 * have no defaults and must be passed, and those last four are non-null. isModify checks the five
 * profile fields a user can edit against another instance, isCardIdentify reads the identity-card
 * status, and toString renders the fields as text. Because this is a data class, equals, hashCode
 * and copy cover every constructor property, not only the five that isModify compares.
 */
package com.green.baselibrary.data.protocol

data class UserInfo(var birthdate: String? = null,
                    var city: String? = null,
                    val collects_cnt: String? = null,
                    val comments_cnt: String? = null,
                    val fans_cnt: String? = null,
                    val followed_cnt: String? = null,
                    var gender: String? = null,
                    var intro: String? = null,
                    val lc_sum_cnt: String? = null,
                    val liked_cnt: String? = null,
                    val likes: String? = null,
                    var nickname: String?,
                    val level: String? = null,
                    val level_name: String? = null,
                    val phone: String? = null,
                    val profile_pic: String? = null,
                    val recommend: String? = null,
                    val source: String? = null,
                    var temp_collects_cnt: String? = null,
                    var temp_comment_cnt: String? = null,
                    var temp_fans_cnt: String? = null,
                    var temp_followed_cnt: String? = null,
                    var temp_lc_sum_cnt: String? = null,
                    var temp_liked_cnt: String? = null,
                    val uid: String? = null,
                    val update_time: String? = null,
                    var if_fans: String? = null,
                    var fan_cnt: String? = null,
                    var note_cnt: String? = null,
                    val token: String? = null,
                    var is_reg: String? = null,
                    var login_time: String? = null,
                    var code: String? = null,
                    var weixin_id: String,
                    var id_card_status: String,
                    var temp_nopay_order_cnt: String,
                    var temp_noread_msg_cnt: String) {

  // Returns true at the first differing field among nickname, gender, city, birthdate and intro,
  // and ignores all other fields. A null argument makes each new?. read null, so the result is
  // then true unless all five fields here are null. Example: if both have the same nickname but
  // gender is "1" here and "2" in new, the gender check returns true.
  fun isModify(new: UserInfo?): Boolean {
    if (new?.nickname != this.nickname) return true
    if (new?.gender != this.gender) return true
    if (new?.city != this.city) return true
    if (new?.birthdate != this.birthdate) return true
    if (new?.intro != this.intro) return true
    return false
  }

  // An exact string match, so "01" or " 1" give false.
  fun isCardIdentify() = id_card_status == "1"

  // Prints every property except id_card_status. Only weixin_id and the last two counters are
  // wrapped in quotes, so a null in any other field prints as a bare null.
  override fun toString(): String {
    return "UserInfo(birthdate=$birthdate, city=$city, collects_cnt=$collects_cnt, comments_cnt=$comments_cnt, " +
        "fans_cnt=$fans_cnt, followed_cnt=$followed_cnt, gender=$gender, intro=$intro, lc_sum_cnt=$lc_sum_cnt, " +
        "liked_cnt=$liked_cnt, likes=$likes, nickname=$nickname, level=$level, level_name=$level_name, " +
        "phone=$phone, profile_pic=$profile_pic, recommend=$recommend, source=$source, " +
        "temp_collects_cnt=$temp_collects_cnt, temp_comment_cnt=$temp_comment_cnt, temp_fans_cnt=$temp_fans_cnt, " +
        "temp_followed_cnt=$temp_followed_cnt, temp_lc_sum_cnt=$temp_lc_sum_cnt, temp_liked_cnt=$temp_liked_cnt, " +
        "uid=$uid, update_time=$update_time, if_fans=$if_fans, fan_cnt=$fan_cnt, note_cnt=$note_cnt, " +
        "token=$token, is_reg=$is_reg, login_time=$login_time, code=$code, weixin_id='$weixin_id', " +
        "temp_nopay_order_cnt='$temp_nopay_order_cnt', temp_noread_msg_cnt='$temp_noread_msg_cnt')"
  }
}
