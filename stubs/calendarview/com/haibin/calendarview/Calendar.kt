// Stand-in for CalendarView's day model (year, month 1-12, day and the day's start in millis): no registry serves it.
package com.haibin.calendarview

data class Calendar(var year: Int = 0, var month: Int = 0, var day: Int = 0) : Comparable<Calendar> {

    /** Local midnight at the start of this day. */
    val timeInMillis: Long
        get() {
            val c = java.util.Calendar.getInstance()
            c.clear()
            c.set(year, month - 1, day)
            return c.timeInMillis
        }

    override fun compareTo(other: Calendar): Int =
        compareValuesBy(this, other, Calendar::year, Calendar::month, Calendar::day)
}
