/*
 * Response to a note creation, holding the new note's id.
 */
package com.green.team.data.protocol

data class CreateNoteResp(
        val note_id:String
)
