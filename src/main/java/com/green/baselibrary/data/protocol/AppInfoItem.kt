/*
 * Holds icon, key and title strings, with value-based equality.
 */
package com.green.baselibrary.data.protocol

data class AppInfoItem (val icon: String,
                        val key: String,
                        val title: String)
