/*
 * Request for creating a note that toMap flattens into string keys. Array fields repeat the key
 * "media_infos[]" or "tags[]", and times(index) appends index spaces to keep each key distinct in
 * the map. For example, three tags become "tags[]", "tags[] " and "tags[]  ".
 */
package com.green.team.data.protocol

import com.green.baselibrary.utils.isNotEmpty

data class CreateNoteReq(
        var title: String? = null,
        var type: Int? = 0,
        var content: String? = null,
        var cover: String? = null,
        var media_infos: MutableList<String>? = null,
        var tags: MutableList<String>? = null,
        var video_config: String? = null
) {
	// Returns the given number of spaces; appended to repeated keys to keep them apart in the map
	fun times(time: Int): String {
		var str = ""
		for (i in 0 until time) {
			str += " "
		}
		return str
	}


	fun toMap(): Map<String, Any> {
		var map: MutableMap<String, Any> = mutableMapOf()
		if (!title.isNullOrEmpty()) {
			map.put("title", title ?: "")
		}
		if (!content.isNullOrEmpty()) {
			map.put("content", content ?: "")
		}
		// The default type of 0 is left out of the map; any positive type is sent as text.
		if (type!! > 0) {
			map.put("type", type.toString())
		}
		if (!cover.isNullOrEmpty()) {
			map.put("cover", cover ?: "")
		}
		// For type 2 only the first media entry is sent, as "v_source", so media_infos must be
		// non-null and non-empty then.
		if (type != 2) {
			if (isNotEmpty(media_infos)) {
				media_infos!!.forEachIndexed { index, t ->
					map.put("media_infos[]" + times(index), t)
				}
			}
		} else {
			map.put("v_source", media_infos!![0])
		}
		if (isNotEmpty(tags)) {
			tags!!.forEachIndexed { index, s ->
				map.put("tags[]" + times(index), s)
			}
		}
		return map
	}
}
