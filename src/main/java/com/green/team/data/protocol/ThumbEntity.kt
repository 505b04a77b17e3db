package com.green.team.data.protocol

import android.graphics.Rect

/**
 * 缩略图
 */
data class ThumbEntity(
    val viewType: Int,
    val type: Int = 1,
    val id: Int = 0,
    var bounds: Rect? = null,
    val path: String? = null
)
