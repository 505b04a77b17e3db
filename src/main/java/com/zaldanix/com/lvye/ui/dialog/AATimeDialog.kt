/*
 * Shows a bottom calendar dialog for picking a date range that starts no earlier than tomorrow,
 * with an optional preselected range passed in through arguments. newInstance stores a "~"-joined
 * string, onCreate splits it into mIds, and onActivityCreated selects and scrolls to that range or
 * else scrolls to today. Each range-select event sets change and rebuilds the title through
 * getSelectCalendarRange, which also caches the calendar. Submitting dismisses the dialog and,
 * only if a range was picked, sends the callback a string in the same start~end~title shape.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.ext.onClick
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zaldanix.com.lvye.R
import com.zaldanix.toolssdk.utils.AppTools
import com.orhanobut.logger.Logger
import com.shehuan.nicedialog.NiceDialog
import kotlinx.android.synthetic.main.dialog_aa_bottom_time_layout.*

class AATimeDialog : NiceDialog(), CalendarView.OnCalendarInterceptListener, CalendarView.OnCalendarRangeSelectListener,
    CalendarView.OnCalendarSelectListener,CalendarView.OnMonthChangeListener {

    // Holds the parts of key_id: start seconds, end seconds and a title. It is null when no
    // argument was given.
    private var mIds: List<String>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mIds = arguments?.getString("key_id")?.split("~")
    }

    companion object {

        fun newInstance(id: String?): AATimeDialog {
            val bundle = Bundle()
            bundle.putString("key_id", id)
            val fragment = AATimeDialog()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mTitleView.text = "选择日期"

        mYearMonthView.text = "${mCalendarView.curYear.toString()}-${getMonth(mCalendarView.curMonth)}"
        mCalendarView.setOnCalendarRangeSelectListener(this)
        mCalendarView.setOnMonthChangeListener(this)
        mCalendarView.setOnCalendarSelectListener(this)
        mCalendarView.setOnCalendarInterceptListener(this)
        // Selectable dates run from the day after today through January 1, twenty years ahead.
        mCalendarView.setRange(
            mCalendarView.curYear,
            mCalendarView.curMonth,
            mCalendarView.curDay + 1,
            mCalendarView.curYear + 20,
            1,
            1
        )
        // Preselection needs all three parts. With fewer, the calendar just scrolls to today.
        if (mIds.isNotEmpty() && mIds!!.size > 2) {
            val sTime = mIds!![0]
            val eTime = mIds!![1]
            val title = mIds!![2]
            mYearMonthView.text = title
            // The stored values are seconds, so multiplying by 1000 gives milliseconds. The split
            // yields year, month and day strings.
            val startTime = DateUtils.convertTimeToString(sTime.toLong() * 1000, "yyyy-MM-dd").split("-")
            val endTime = DateUtils.convertTimeToString(eTime.toLong() * 1000, "yyyy-MM-dd").split("-")
            view!!.findViewById<CalendarView>(R.id.mCalendarView).setSelectCalendarRange(
                startTime[0].toInt(),
                startTime[1].toInt(),
                startTime[2].toInt(),
                endTime[0].toInt(),
                endTime[1].toInt(),
                endTime[2].toInt()
            )
            // Posted so that the scroll runs after the view has been laid out.
            mCalendarView.post { mCalendarView.scrollToCalendar(startTime[0].toInt(), startTime[1].toInt(), startTime[2].toInt()) }
        } else {
            mCalendarView.post { mCalendarView.scrollToCurrent() }
        }

        mSubmitBtn.onClick {
            dismiss()
            // Nothing is returned unless a range was picked. mCalendar is set on that same path,
            // so the !! holds.
            if (!change) return@onClick
            mResultCallback?.result(getSelectCalendarRange(mCalendar!!))
        }

        mCancelView.onClick {
            dismiss()
        }

    }

    // Zero-pads to two digits: 3 becomes "03", and 11 stays "11".
    private fun getMonth(month: Int): String {
        if (month < 10) return "0$month"
        return "$month"
    }

    private var mResultCallback: CommonCallback? = null

    private var change = false

    fun setResultCallback(callback: CommonCallback) {
        mResultCallback = callback
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Logger.e("onCalendarInterceptClick $isClick")
    }

    // Returning false lets every date through to normal selection.
    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        Logger.e("onCalendarIntercept")
        return false
    }

    override fun onCalendarOutOfRange(calendar: Calendar?) {

    }

    override fun onCalendarSelectOutOfRange(calendar: Calendar?) {
        Logger.e("onCalendarSelectOutOfRange")
    }

    // isEnd is ignored, and the returned string is discarded here, so only the title update and
    // the flag take effect.
    override fun onCalendarRangeSelect(calendar: Calendar, isEnd: Boolean) {
        Logger.e("onCalendarRangeSelect")
        change = true
        getSelectCalendarRange(calendar)
    }

    override fun onSelectOutOfRange(calendar: Calendar?, isOutOfMinRange: Boolean) {
        Logger.e("onSelectOutOfRange")
    }

    override fun onMonthChange(year: Int, month: Int) {
        Logger.e("onMonthChange")
        mYearMonthView.text = "${year}-${getMonth(month)}"
    }

    // A single tap shows that date's year and month in the header.
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        mYearMonthView.text = DateUtils.longToString(calendar.timeInMillis, "yyyy-MM")
    }

    private var mCalendar: Calendar? = null

    // Builds both the title and the callback string from the view's current range, and uses the
    // given calendar when that range is empty. If three days within one month are picked, the
    // title reads "start-end，共3天", with the end shown in day-only format. Differing months or
    // years switch to longer formats.
    private fun getSelectCalendarRange(calendar: Calendar): String {
        mCalendar = calendar
        var list = mCalendarView.selectCalendarRange ?: mutableListOf()
        if (list.isEmpty()) list.add(calendar)

        var startCalendar = list[0]
        val endCalendar = list[list.size - 1]

        // A null first entry collapses the range to its last day.
        if (startCalendar == null) startCalendar = endCalendar
        val startDay = DateUtils.convertTimeToString(startCalendar!!.timeInMillis)
        val endDay = DateUtils.convertTimeToString(
            endCalendar!!.timeInMillis,
            when {
                startCalendar.year != endCalendar.year -> DateUtils.FORMAT_SHORT_CN
                startCalendar.month != endCalendar.month -> DateUtils.FORMAT_SHORT_CN_MINI
                else -> DateUtils.FORMAT_SHORT_CN_DAY
            }
        )
        // A one-day range shows only the start day, without a dash.
        var title = if (list.size == 1) "$startDay，共${list.size}天"
        else "$startDay-$endDay，共${list.size}天"
        mTitleView.text = title
        // The result has the shape start~end~title, which newInstance's argument is later split
        // on.
        return "${AppTools.getTimeInMillis(startCalendar.year, startCalendar.month, startCalendar.day, 0, 0, 0)}~" +
                "${AppTools.getTimeInMillis(endCalendar.year, endCalendar.month, endCalendar.day, 0, 0, 0)}~$title"
    }

    override fun intLayoutId(): Int {
        return R.layout.dialog_aa_bottom_time_layout
    }
}
