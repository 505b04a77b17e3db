/*
 * A selectable tag. Equality and hashCode use only content, so tags with the same text count as
 * equal whatever their selection, viewType or id.
 */
package com.green.team.data.protocol

data class TagEntity(val content: String,
                     var selected: Boolean = false,
                     val viewType: Int =0,
                     val id:Int = 0) {

	override fun equals(other: Any?): Boolean {
		val t = other as TagEntity
		return content == t.content
	}

	override fun hashCode(): Int {
		return content.hashCode()
	}

}
