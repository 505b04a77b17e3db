/*
 * Declares note creation as an Observable fed by a map of arbitrarily typed fields.
 */
package com.zaldanix.com.lvye.service

import com.green.baselibrary.data.protocol.NotesResp

import io.reactivex.Observable

interface CreateNoteService {

    /**
     * 发笔记
     */
    fun createNote(fields: Map<String, Any>): Observable<NotesResp>
}
