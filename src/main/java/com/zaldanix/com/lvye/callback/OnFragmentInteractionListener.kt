/*
 * Reports which page position has become selected.
 */
package com.zaldanix.com.lvye.callback

/**
 * 开枪故事发布相关
 */
interface OnFragmentInteractionListener {
    fun onPageSelected(position: Int)
}
