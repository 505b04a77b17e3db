/*
 * Callback contract for reporting an item moved between positions or deleted.
 */
package com.green.baselibrary.tools

interface TouchCallBack {
    fun onItemMove(fromPosition: Int, toPosition: Int)
    fun onItemDelete(position: Int)
}
