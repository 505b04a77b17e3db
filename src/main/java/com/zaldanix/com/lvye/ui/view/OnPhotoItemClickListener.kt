/*
 * Callback for a photo click, given its position, thumb entity and a nullable photo list.
 */
package com.zaldanix.com.lvye.ui.view

import com.zaldanix.com.lvye.data.protocol.PhotoModel
import com.zaldanix.com.lvye.data.protocol.ThumbEntity

public interface OnPhotoItemClickListener {
    fun onItemClick(position: Int, thumbEntity: ThumbEntity, photoList: List<PhotoModel>?);
}
