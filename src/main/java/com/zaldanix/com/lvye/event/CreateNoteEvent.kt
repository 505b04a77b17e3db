/*
 * Event object carrying a CreateNoteModel, which may be null.
 */
package com.zaldanix.com.lvye.event

import com.green.baselibrary.data.protocol.CreateNoteModel

class CreateNoteEvent(val data: CreateNoteModel?)
