/*
 * Share details, made Serializable so an instance can be passed around in serialized form.
 */
package com.green.baselibrary.data.protocol

import java.io.Serializable

/**
 * Every field is nullable with a default, so it can be built with no arguments: type 1, sub_type
 * -1, template "article", can_del and illegal false. Only description is a val, so it cannot be
 * changed after construction.
 */
data class ShareInfo(var url:String? = null, var title: String? = null, var image:String? = null, var thumb:String? = null, val description:String? = null, var uid:String? = null, var id:String? = null, var type:Int? = 1, var sub_type:Int?= -1, var can_del: Boolean? = false, var is_WXmini: String? = null, var WXmini_share_path: String? = null, var WXmini_program: String? = null, var illegal: Boolean? = false, var template:String? = "article", var desc:String? = null, var img_url:String? = null, var link:String? = null, var share_current_page:String? = null):Serializable {


}
