/*
 * Switches an activity's status bar to light mode, choosing a helper by API level and then by
 * device brand. Devices that match none of these get a translucent status bar. A gray tagged view
 * is added to the decor view behind it, and the content's children are set to fit system windows.
 */
package com.green.baselibrary.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import com.gyf.immersionbar.ImmersionBar

class StatusBarHelper {

    companion object {

        /**
         * removeRepeatStatusBarView uses this tag to find the injected view.
         */
        private const val STATUS_BAR_TAG = 273

        fun statusBarLightMode(activity: Activity) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                AndroidMHelper().setStatusBarLightMode(activity, true)
            } else if (isMIUIRom()) {
                MIUIHelper().setStatusBarLightMode(activity, true)
            } else if (isMeizuRom()) {
                FlymeHelper().setStatusBarLightMode(activity, true)
            } else {
                val window = activity.window
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                )
                // Removing any earlier injected view first keeps repeated calls from stacking gray
                // bars.
                removeRepeatStatusBarView(activity)
                val decorView = activity.window.decorView as ViewGroup
                decorView.addView(createStatusBarView(activity, Color.GRAY))
                setRootView(activity, true)
            }
        }

        /**
         * Builds a full-width view as tall as the status bar height that ImmersionBar reports.
         */
        private fun createStatusBarView(activity: Activity, color: Int): View {
            val statusBarLayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ImmersionBar.getStatusBarHeight(activity)
            )
            val statusBarView = View(activity)
            statusBarView.layoutParams = statusBarLayoutParams
            statusBarView.setBackgroundColor(color)
            statusBarView.tag = STATUS_BAR_TAG
            return statusBarView
        }

        /**
         * Sets fitsSystemWindows and clipToPadding on each direct ViewGroup child of the content
         * frame, and leaves other child views unchanged.
         */
        private fun setRootView(activity: Activity, isExtend: Boolean) {
            val rootView = activity.findViewById<ViewGroup>(android.R.id.content)
            val childCount = rootView.childCount
            for (index in 0 until childCount) {
                val childView = rootView.getChildAt(index)
                if (childView is ViewGroup) {
                    childView.fitsSystemWindows = isExtend
                    childView.clipToPadding = isExtend
                }
            }
        }

        private fun removeRepeatStatusBarView(activity: Activity) {
            val decorView = activity.window.decorView as ViewGroup

            val statusBarView = decorView.findViewWithTag<View>(STATUS_BAR_TAG)
            statusBarView?.let {
                decorView.removeView(it)
            }
        }
    }
}
