/*
 * Declares a one-method callback, doChange, that takes no arguments and returns nothing.
 */
package com.zaldanix.com.lvye.ui.callback

interface ONNotificationsChangeListener {

    fun doChange()
}
