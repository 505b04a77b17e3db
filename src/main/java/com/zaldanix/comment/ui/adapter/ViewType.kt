/*
 * Integer row kinds that NotesResp.viewType is compared against.
 */
package com.zaldanix.comment.ui.adapter

class ViewType {

    object Type {
        const val TYPE_COMMENT_INPUT = 0x01
        const val TYPE_COMMENT = 0x00
    }

}
