// Stand-in for SmartSwipe's SmartSwipeWrapper (holds the swipe consumers of one activity): no registry serves it.
package com.billy.android.swipe

import android.app.Activity

class SmartSwipeWrapper internal constructor(val activity: Activity) {
    private val consumers = mutableListOf<SwipeConsumer>()

    fun <T : SwipeConsumer> addConsumer(consumer: T): T {
        consumers.add(consumer)
        consumer.onAttachToWrapper(this)
        return consumer
    }

    fun removeAllConsumers(): SmartSwipeWrapper {
        consumers.forEach { it.onDetachFromWrapper() }
        consumers.clear()
        return this
    }
}
