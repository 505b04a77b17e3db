/*
 * Formats millisecond timestamps with Chinese-locale date patterns in the device's default time
 * zone.
 */
package com.green.baselibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date texts of the AA activities and upload paths.
 */
object DateUtils {
    const val FORMAT_SHORT_CN = "yyyy年MM月dd日"
    const val FORMAT_SHORT_CN_MINI = "MM月dd日"
    const val FORMAT_SHORT_CN_DAY = "dd日"

    fun convertTimeToString(time: Long, format: String = FORMAT_SHORT_CN): String = longToString(time, format)

    /**
     * A new formatter is built on every call, so no SimpleDateFormat is shared between threads.
     */
    fun longToString(time: Long, format: String): String = SimpleDateFormat(format, Locale.CHINA).format(Date(time))

    fun getNow(format: String): String = longToString(System.currentTimeMillis(), format)
}
