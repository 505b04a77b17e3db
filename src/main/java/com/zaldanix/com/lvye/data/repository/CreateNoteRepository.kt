/*
 * Sends a new note through a CreateNoteApi proxy built from RetrofitFactory.instance on each call,
 * and returns its Observable unaltered. Its fields map takes Any values rather than only Strings.
 */
package com.zaldanix.com.lvye.data.repository

import com.green.baselibrary.data.net.RetrofitFactory
import com.green.baselibrary.data.protocol.BaseResp
import com.green.baselibrary.data.protocol.NotesResp
import com.zaldanix.com.lvye.data.api.CreateNoteApi
import io.reactivex.Observable
import javax.inject.Inject

class CreateNoteRepository @Inject constructor(){
    fun createNote(fields: Map<String, Any>): Observable<BaseResp<NotesResp>> {

       return  RetrofitFactory.instance.create(CreateNoteApi::class.java).createNote(fields)

    }
}
