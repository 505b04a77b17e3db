// Stand-in for SmartSwipe's SwipeListener (told when a consumer's swipe opens): no registry serves it.
package com.billy.android.swipe.listener

import com.billy.android.swipe.SmartSwipeWrapper
import com.billy.android.swipe.SwipeConsumer

interface SwipeListener {
    fun onSwipeOpened(wrapper: SmartSwipeWrapper, consumer: SwipeConsumer, direction: Int)
}
