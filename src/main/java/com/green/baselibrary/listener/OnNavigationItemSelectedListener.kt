/*
 * Callbacks for a navigation bar: selected index or center item.
 */
package com.green.baselibrary.listener

interface OnNavigationItemSelectedListener {

    fun onNavigationItemSelected(item: Int)

    fun onCenterSelected()

}
