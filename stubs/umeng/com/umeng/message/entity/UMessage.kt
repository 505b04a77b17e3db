// Stand-in for Umeng push (a pushed message: body fields and the extra map, read from the message JSON): no registry serves it.
package com.umeng.message.entity

import org.json.JSONObject

class UMessage() {
    @JvmField var msg_id: String? = null
    @JvmField var title: String? = null
    @JvmField var text: String? = null
    @JvmField var after_open: String? = null
    @JvmField var custom: String? = null
    @JvmField var extra: MutableMap<String, String>? = null

    /** Reads {"msg_id":..., "body":{"title","text","after_open","custom"}, "extra":{...}}. */
    constructor(json: JSONObject) : this() {
        msg_id = json.optString("msg_id", null)
        json.optJSONObject("body")?.let { body ->
            title = body.optString("title", null)
            text = body.optString("text", null)
            after_open = body.optString("after_open", null)
            custom = body.optString("custom", null)
        }
        json.optJSONObject("extra")?.let { e ->
            extra = e.keys().asSequence().associateWith { e.optString(it) }.toMutableMap()
        }
    }
}
