/*
 * Reports an action's outcome, either a string map or an error.
 */
package com.green.sharesdk

interface LYAuthListener {
    fun onComplete(platform: Int?, action: Int, map: MutableMap<String, String>?)
    fun onError(platform: Int?, action: Int, error: Throwable?)
}
