/*
 * Callback for a tag click, given its position and tag.
 */
package com.zaldanix.com.lvye.ui.view

import com.green.baselibrary.data.protocol.TagEntity

public interface OnTagItemClickListener {
    fun onItemClick(position: Int, tagEntity: TagEntity);
}
