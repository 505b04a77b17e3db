/*
 * Plain class, not a data class, so it has no generated equals or copy; msg and ext may be null.
 */
package com.green.baselibrary.data.protocol

class BaseResp<T> (val code: Int, val msg: String?, val data: T, val ext: Ext?)
