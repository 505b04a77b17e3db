/*
 * Compile-time string constants naming template kinds, usable as when branches.
 */
package com.green.baselibrary.data.protocol

object Template {
    const val ARTICLE = "article"
    const val REPORT = "report"
    const val SHARE = "share"
    const val AA = "aa"
}
