// Stand-in for the picker's time listener (receives the date chosen in a TimePickerView): no registry serves it.
package com.bigkoo.pickerview.listener

import android.view.View
import java.util.Date

fun interface OnTimeSelectListener {
    fun onTimeSelect(date: Date, v: View?)
}
