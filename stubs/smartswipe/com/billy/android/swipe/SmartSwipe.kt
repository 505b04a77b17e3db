// Stand-in for SmartSwipe (keeps one swipe wrapper per activity with its consumers): no registry serves it.
package com.billy.android.swipe

import android.app.Activity
import java.util.WeakHashMap

object SmartSwipe {
    private val wrappers = WeakHashMap<Activity, SmartSwipeWrapper>()

    /** The activity's wrapper, made on first use; later calls return the same one. */
    @JvmStatic
    fun wrap(activity: Activity): SmartSwipeWrapper =
        wrappers.getOrPut(activity) { SmartSwipeWrapper(activity) }
}
