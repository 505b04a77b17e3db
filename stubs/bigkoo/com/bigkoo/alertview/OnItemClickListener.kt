// Stand-in for AlertView's item listener (told which item of an AlertView was tapped): no registry serves it.
package com.bigkoo.alertview

/** [o] is the AlertView; [position] is the index in its items, or -1 for the cancel button. */
fun interface OnItemClickListener {
    fun onItemClick(o: Any?, position: Int)
}
