/*
 * Selectable tag item for a multi-type list adapter, whose identity rests on its content text
 * alone.
 */
package com.green.baselibrary.data.protocol

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

data class TagEntity(val content: String,
                     var selected: Boolean = false,
                     val viewType: Int = 0,
                     val id: Int = 0) : Serializable, MultiItemEntity {

    /**
     * Always returns 0, so viewType is not what the adapter receives here.
     */
    override fun getItemType() = 0

    // Tags are equal when their content matches
    override fun equals(other: Any?): Boolean {
        return other is TagEntity && content == other.content
    }

    /**
     * Tags differing only in selected, viewType or id collapse into one set entry.
     */
    override fun hashCode(): Int {
        return content.hashCode()
    }
}
