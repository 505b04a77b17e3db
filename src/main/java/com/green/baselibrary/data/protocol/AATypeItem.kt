/*
 * Immutable value with three string fields, compared by content.
 */
package com.green.baselibrary.data.protocol

data class AATypeItem (val tid: String,
                       val type_name: String,
                       val color: String)
