// Stand-in for SmartSwipe's SwipeConsumer (the enabled directions and listeners; opening a direction tells the listeners): no registry serves it.
package com.billy.android.swipe

import com.billy.android.swipe.listener.SwipeListener

abstract class SwipeConsumer {
    protected var wrapper: SmartSwipeWrapper? = null
        private set
    private var enabledDirections = 0
    private val listeners = mutableListOf<SwipeListener>()

    internal fun onAttachToWrapper(wrapper: SmartSwipeWrapper) {
        this.wrapper = wrapper
    }

    internal fun onDetachFromWrapper() {
        wrapper = null
    }

    fun enableLeft(): SwipeConsumer {
        enabledDirections = enabledDirections or DIRECTION_LEFT
        return this
    }

    fun addListener(listener: SwipeListener): SwipeConsumer {
        if (listener !in listeners) listeners.add(listener)
        return this
    }

    /** Completes a swipe in an enabled direction: the listeners hear that it opened. */
    fun open(direction: Int) {
        val w = wrapper ?: return
        if (enabledDirections and direction == 0) return
        listeners.toList().forEach { it.onSwipeOpened(w, this, direction) }
    }

    companion object {
        const val DIRECTION_LEFT = 1
    }
}
