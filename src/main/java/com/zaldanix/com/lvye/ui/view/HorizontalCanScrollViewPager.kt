/*
 * ViewPager that decides, gesture by gesture, whether its parent may intercept touches. On down it
 * records the start point and claims the stream. On each move it re-evaluates the claim from the
 * distance travelled. On up it hands control back to the parent.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.orhanobut.logger.Logger

open class HorizontalCanScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    private var mStartX  = 0f
    private var mStartY  = 0f

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mStartX = event.x
                mStartY = event.y
                Logger.e("HorizontalCanScrollViewPager start X $mStartX , startY $mStartY")
                // Claiming at down stops the parent from taking the gesture before any move has
                // been judged.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                // && binds tighter than ||. The pager keeps the gesture for a leftward drag of
                // more than 10px with under 120px of vertical drift, or for a rightward drag when
                // not on the first page and not moved up more than 50px. Example: start (300,400),
                // now (250,450) keeps it. On page 0, a move to (350,400) releases it.
                val abs = (mStartX - event.x) > 10
                        && Math.abs(mStartY - event.y) < 120 || ( event.x - mStartX > 0 && currentItem > 0 &&  (event.y - mStartY >= -50))
                Logger.e("HorizontalCanScrollViewPager moveX ${event.x} , moveY ${event.y}, distanceX ${event.x - mStartX}, distanceY ${event.y - mStartY} abs $abs")
                parent.requestDisallowInterceptTouchEvent(abs)

            }
            MotionEvent.ACTION_UP -> parent.requestDisallowInterceptTouchEvent(false)
        }
        return super.dispatchTouchEvent(event)
    }
}
