/*
 * Serializable tab description whose fields all default to null, so any subset may be given; model
 * nests a NotesResp.
 */
package com.green.baselibrary.data.protocol

import java.io.Serializable

data class TabInfo (
    val id: String? = null,
    val name: String? = null,
    val url: String? = null,
    val refresh_url: String? = null,
    val isDefault: String? = null,
    val type: String? = null,
    val other: String? = null,
    val model: NotesResp? = null
) : Serializable
