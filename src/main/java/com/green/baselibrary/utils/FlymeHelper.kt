/*
 * Sets or clears a status bar icon flag in the window's layout params through reflection, and
 * reports whether that worked.
 */
package com.green.baselibrary.utils

import android.app.Activity
import android.view.WindowManager

class FlymeHelper : IHelper {
    /**
     * Relies on Flyme's window flags; elsewhere the lookup throws and false is returned.
     */
    override fun setStatusBarLightMode(activity: Activity, isFontColorDark: Boolean): Boolean {
        try {
            val lp = activity.window.attributes
            val darkFlag = WindowManager.LayoutParams::class.java.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            val meizuFlags = WindowManager.LayoutParams::class.java.getDeclaredField("meizuFlags")
            darkFlag.isAccessible = true
            meizuFlags.isAccessible = true
            // The bit is a static field, so it is read with a null receiver; it is then ORed in
            // for dark icons or masked out for light ones.
            val bit = darkFlag.getInt(null)
            val value = meizuFlags.getInt(lp)
            meizuFlags.setInt(lp, if (isFontColorDark) value or bit else value and bit.inv())
            // Assigning the params back is what makes the window apply the change.
            activity.window.attributes = lp
            return true
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
