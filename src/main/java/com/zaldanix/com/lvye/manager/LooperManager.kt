/*
 * Polls user info on a background Timer: after looper() is called, the user service starts after
 * one second, then every minute.
 */
package com.zaldanix.com.lvye.manager

import com.green.baselibrary.common.AppContext
import com.green.usercenter.ui.UserAppService
import java.util.Timer
import java.util.TimerTask

//轮询
class LooperManager {
    private lateinit var mTimer: Timer
    private var timerTask: TimerTask = object : TimerTask() {
        override fun run() {
            UserAppService.startActionUserInfo(AppContext.baseContext)
        }

    }

    fun looper() {
        mTimer = Timer()
        mTimer.schedule(timerTask, 1000, 60000)
    }

    fun stopLooper() {
        // Requires looper() first, since mTimer is lateinit.
        mTimer.cancel()
    }

}
