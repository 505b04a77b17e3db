/*
 * Implements note creation by passing the field map to an injected CreateNoteRepository. The
 * response is unwrapped with convert into a bare NotesResp.
 */
package com.zaldanix.com.lvye.service.impl

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.convert
import com.zaldanix.com.lvye.data.repository.CreateNoteRepository
import com.zaldanix.com.lvye.service.CreateNoteService

import io.reactivex.Observable

import javax.inject.Inject

class CreateServiceImpl @Inject constructor() : CreateNoteService {

    /**
     * Lateinit and field-injected, so it must be populated before createNote is called.
     */
    @Inject
    lateinit var repository: CreateNoteRepository

    override fun createNote(fields: Map<String, Any>): Observable<NotesResp> = repository.createNote(fields).convert()
}
