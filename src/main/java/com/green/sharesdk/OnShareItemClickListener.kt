/*
 * Callback that receives a string type when a share item is clicked.
 */
package com.green.sharesdk

interface OnShareItemClickListener {
    fun itemShareClick(type: String)
}
