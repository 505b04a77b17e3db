/*
 * Declares switching status-bar text to dark and returns whether it succeeded.
 */
package com.green.baselibrary.utils

import android.app.Activity

interface IHelper {
    fun setStatusBarLightMode(activity: Activity, isisFontColorDark: Boolean): Boolean
}
