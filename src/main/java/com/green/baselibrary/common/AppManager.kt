/*
 * Keeps a stack of activities that callers register, so they can be finished one at a time or all
 * together before the process is ended.
 */
package com.green.baselibrary.common

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import java.util.Stack
import kotlin.system.exitProcess

/**
 * Description:Activity管理类
 */

class AppManager private constructor() {
    companion object {
        val instance: AppManager by lazy {
            AppManager()
        }
    }

    private val activityStack = Stack<Activity>()


    fun addActivity(activity: Activity) {
        activityStack.add(activity)
    }


    /**
     * Finishes the activity first, then drops it; an activity that was never added is simply
     * finished.
     */
    fun finishAcitivity(activity: Activity) {
        activity.finish()
        activityStack.remove(activity)
    }

    /**
     * Returns the most recently added activity and throws NoSuchElementException when the stack is
     * empty.
     */
    fun currentAcitivity(): Activity {
        return activityStack.lastElement()
    }

    private fun finishAllActivity() {
        for (activity in activityStack) {
            activity.finish()
        }
        activityStack.clear()
    }

    /**
     * Finishes every tracked activity, asks the system to kill background processes of this
     * package, then ends the process with status 0.
     */
    fun exitApp(context: Context) {
        // 关闭所有Activity
        finishAllActivity()
        val activityMgr = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        activityMgr.killBackgroundProcesses(context.packageName)
        exitProcess(0)
    }
}
