// Stand-in for SmartSwipe's BezierBackConsumer (a swipe-back consumer; no edge drawing here): no registry serves it.
package com.billy.android.swipe.consumer

import com.billy.android.swipe.SwipeConsumer

class BezierBackConsumer : SwipeConsumer()
