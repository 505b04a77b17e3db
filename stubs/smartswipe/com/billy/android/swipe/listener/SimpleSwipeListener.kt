// Stand-in for SmartSwipe's SimpleSwipeListener (a SwipeListener whose callbacks do nothing unless overridden): no registry serves it.
package com.billy.android.swipe.listener

import com.billy.android.swipe.SmartSwipeWrapper
import com.billy.android.swipe.SwipeConsumer

open class SimpleSwipeListener : SwipeListener {
    override fun onSwipeOpened(wrapper: SmartSwipeWrapper, consumer: SwipeConsumer, direction: Int) {
    }
}
