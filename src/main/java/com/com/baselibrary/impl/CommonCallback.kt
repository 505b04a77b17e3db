/*
 * Declares a callback that delivers one result of any type, possibly null.
 */
package com.com.baselibrary.impl

interface CommonCallback {
    fun result(data: Any?)
}
