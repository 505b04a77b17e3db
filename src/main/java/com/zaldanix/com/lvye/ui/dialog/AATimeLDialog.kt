/*
 * Shows a calendar for picking a deadline, starting on an earlier deadline if one is passed in,
 * and hands the chosen date back through a CommonCallback. newInstance stores the earlier value in
 * the arguments, and onCreate splits it into mIds. onActivityCreated then wires this dialog as
 * every calendar listener, limits the selectable range and scrolls to the starting date. Each tap
 * in onCalendarSelect rebuilds mResult, and the submit button delivers it only after a tap.
 * setResultCallback must be called before submit, or the result is dropped.
 */
package com.zaldanix.com.lvye.ui.dialog

import android.os.Bundle
import com.com.baselibrary.impl.CommonCallback
import com.green.baselibrary.ext.onClick
import com.green.baselibrary.utils.DateUtils
import com.green.baselibrary.utils.isNotEmpty
import com.green.baselibrary.utils.toInt
import com.green.baselibrary.utils.toLong
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.zaldanix.com.lvye.R
import com.zaldanix.toolssdk.utils.AppTools
import com.orhanobut.logger.Logger
import com.shehuan.nicedialog.NiceDialog
import kotlinx.android.synthetic.main.dialog_aa_bottom_time_l_layout.*

/**
 * 选择截止时间
 */
class AATimeLDialog : NiceDialog(), CalendarView.OnCalendarSelectListener, CalendarView.OnYearChangeListener,
        CalendarView.OnMonthChangeListener, CalendarView.OnCalendarInterceptListener {

    // Set only in onCalendarSelect, so opening the dialog and submitting without tapping a date
    // delivers nothing.
    private var change: Boolean = false
    private var mResultCallback: CommonCallback? = null
    // Index 0 is read as a timestamp in seconds and index 1 as the date text shown in the title.
    private var mIds: List<String>? = null //已经设定的截止时间
    private var mResult: String? = null

    companion object {
        fun newInstance(aaTimeId: String?): AATimeLDialog {
            var args = Bundle()
            args.putString("key_id", aaTimeId)
            return AATimeLDialog().apply {
                arguments = args
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val aaTimeId = arguments?.getString("key_id")
        // A null argument leaves mIds null, and a value without "~" gives one element; both fall
        // through to scrolling to today.
        mIds = aaTimeId?.split("~")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mTitleView.text = "选择日期"
        mCalendarView.apply {
            mYearMonthView.text = "${curYear}-${getMonth(curMonth)}"
            setOnCalendarSelectListener(this@AATimeLDialog)
            setOnYearChangeListener(this@AATimeLDialog)
            setOnMonthChangeListener(this@AATimeLDialog)
            setOnCalendarInterceptListener(this@AATimeLDialog)
            // Selectable dates run from today to the first of January, twenty years after the
            // current year.
            setRange(curYear, curMonth, curDay, curYear + 20, 1, 1)
        }
        // 已有截止时间（秒级时间戳~日期）时跳到该日期，否则跳到今天
        if (isNotEmpty(mIds) && mIds!!.size > 1) {
            val timeInMillis = mIds!![0]
            val day = mIds!![1]
            mTitleView.text = "截止：$day"
            // Seconds are turned into milliseconds before formatting, e.g. "1700000000" becomes
            // 1700000000000, and the "yyyy-MM-dd" text is split into year, month and day.
            val ims = DateUtils.convertTimeToString(timeInMillis.toLong() * 1000, "yyyy-MM-dd")
            val arry = ims.split("-")
            mCalendarView.curDay
            // Posting defers the scroll until the calendar view has been laid out.
            mCalendarView.post {
                mCalendarView.scrollToCalendar(arry[0].toInt(), arry[1].toInt(), arry[2].toInt())
            }
        } else
            mCalendarView.post {
                mCalendarView.scrollToCurrent()
            }


        mSubmitBtn.onClick {
            // The dialog closes first, and the callback runs afterwards with the last tapped date.
            this.dismiss()
            if (change && mResult != null) {
                mResultCallback?.result(mResult!!)
            }
        }

        mCancelView.onClick {
            dismiss()
        }

    }

    private fun getMonth(month: Int): String {
        // Pads to two digits, e.g. 3 gives "03" and 12 stays "12".
        return if (month < 10) "0$month" else "$month"
    }

    fun setResultCallback(callback: CommonCallback){
        this.mResultCallback = callback
    }

    override fun onCalendarInterceptClick(calendar: Calendar?, isClick: Boolean) {
        Logger.e("onCalendarInterceptClick $isClick")
    }

    override fun onCalendarIntercept(calendar: Calendar?): Boolean {
        Logger.e("onCalendarIntercept")
        // Returning false lets every date be selected.
        return false
    }

    override fun onYearChange(year: Int) {
    }

    override fun onMonthChange(year: Int, month: Int) {
        Logger.e("onMonthChange")
        mYearMonthView.text = "$year-${getMonth(month)}"
    }


    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        change = true
        mYearMonthView.text = DateUtils.longToString(calendar.timeInMillis, "yyyy-MM")
        val ims = DateUtils.longToString(calendar.timeInMillis, "yyyy-MM-dd")
        mTitleView.text = "截止：$ims"
        val timeInMillis = AppTools.getTimeInMillis(calendar.year, calendar.month, calendar.day, 0, 0, 0)
        // Produces the same "timestamp~yyyy-MM-dd" shape that newInstance accepts, so the caller
        // can pass it back to reopen on this date.
        mResult = "$timeInMillis~$ims"
    }


    override fun intLayoutId() = R.layout.dialog_aa_bottom_time_l_layout

    override fun onCalendarOutOfRange(calendar: Calendar?) {
    }
}
