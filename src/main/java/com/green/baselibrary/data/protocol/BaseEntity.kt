/*
 * Generic wrapper holding an integer code, a list of T items, an Ext and a message.
 */
package com.green.baselibrary.data.protocol

data class BaseEntity<T> (val code: Int, val data: List<T>, val ext: Ext, val msg: String)
