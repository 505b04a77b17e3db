/*
 * Holds extra list-response data: mutable paging cursors plus nested note results, any of which
 * may be null.
 */
package com.green.baselibrary.data.protocol

data class Ext(var last_id:String?, var last_time:String?, var page:String?, val uri: String, val cnum: String, val videos: NotesResp?, val note_list:List<NotesResp>?) {

}
