// Stand-in for the picker's TimePickerView (a dialog with a date picker that hands the chosen day to its listener): no registry serves it.
package com.bigkoo.pickerview.view

import android.app.AlertDialog
import android.content.Context
import android.widget.DatePicker
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import java.util.Calendar

/** Shows a spinner-style DatePicker bounded by the range; OK reports the picked day (at 00:00) to the listener. */
class TimePickerView internal constructor(
    private val context: Context,
    private val listener: OnTimeSelectListener,
    private val start: Calendar?,
    private val end: Calendar?,
    private val date: Calendar?
) {

    fun show() {
        val picker = DatePicker(context)
        picker.calendarViewShown = false
        start?.let { picker.minDate = it.timeInMillis }
        end?.let { picker.maxDate = it.timeInMillis }
        val initial = date ?: Calendar.getInstance()
        picker.updateDate(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH))
        AlertDialog.Builder(context)
            .setView(picker)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val chosen = Calendar.getInstance()
                chosen.clear()
                chosen.set(picker.year, picker.month, picker.dayOfMonth)
                listener.onTimeSelect(chosen.time, picker)
            }
            .show()
    }
}
