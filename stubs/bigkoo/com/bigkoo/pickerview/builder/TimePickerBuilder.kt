// Stand-in for the picker's TimePickerBuilder (collects range and start date for a TimePickerView): no registry serves it.
package com.bigkoo.pickerview.builder

import android.content.Context
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import java.util.Calendar

class TimePickerBuilder(private val context: Context, private val listener: OnTimeSelectListener) {
    private var start: Calendar? = null
    private var end: Calendar? = null
    private var date: Calendar? = null

    /** Limits the pickable days to [startDate]..[endDate]; either may be null for no limit. */
    fun setRangDate(startDate: Calendar?, endDate: Calendar?): TimePickerBuilder {
        start = startDate
        end = endDate
        return this
    }

    /** The day selected when the picker opens. */
    fun setDate(date: Calendar?): TimePickerBuilder {
        this.date = date
        return this
    }

    fun build(): TimePickerView = TimePickerView(context, listener, start, end, date)
}
