/*
 * Switches the status-bar text color on MIUI by reflection. It reads a dark-mode flag from a
 * MIUI-specific window class and passes it to the Window's setExtraFlags method.
 */
package com.green.baselibrary.utils

import android.app.Activity

class MIUIHelper : IHelper {
    override fun setStatusBarLightMode(activity: Activity, isFontColorDark: Boolean): Boolean {
        val result = false
        val window = activity.window
        if (window != null) {
            val clazz = window.javaClass
            // A missing class, field or method throws, the exception is caught, and the method
            // returns false. A true result means the call went through.
            try {
                val clazzLayoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
                val field = clazzLayoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
                // The field is static, so getInt ignores the object passed to it.
                val darkModeFlag = field.getInt(clazzLayoutParams)
                val method = clazz.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                if (isFontColorDark) {//状态栏亮色且黑色字体
                    method.invoke(window, darkModeFlag, darkModeFlag)
                } else {//清除黑色字体
                    method.invoke(window, 0, darkModeFlag)
                }
                return true
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return result
    }
}
