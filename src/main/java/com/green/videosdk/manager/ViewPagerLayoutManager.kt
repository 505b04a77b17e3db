/*
 * Lays out a RecyclerView as pages that a PagerSnapHelper settles one at a time, and reports page
 * events to an OnViewPagerListener. A child attaching when it is the only child triggers
 * onInitComplete. When scrolling goes idle with exactly one child present, the snapped page is
 * reported through onPageSelected. A child detaching triggers onPageRelease, whose direction flag
 * comes from the sign of the last scroll delta stored by the scroll overrides.
 */
package com.green.videosdk.manager

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 *
 * @param context 上下文
 * @param orientation 滑动方向
 * @param reverseLayout 是否反转布局
 */
class ViewPagerLayoutManager(context: Context, orientation: Int, reverseLayout: Boolean) : LinearLayoutManager(context, orientation, reverseLayout) {
    /**
     * Created in init(), called from the class init block, so it exists before onAttachedToWindow
     * dereferences it.
     */
    private var mPagerSnapHelper: PagerSnapHelper? = null
    private var mOnViewPagerListener: OnViewPagerListener? = null
    /**
     * Sign of the last scroll delta on either axis; the detach callback reads it to tell the
     * listener the scroll direction.
     */
    private var mDrift //位移，用来判断移动方向
            = 0
    private var mRecyclerView : RecyclerView ?= null
    /**
     * 初始化
     */
    private fun init() {
        mPagerSnapHelper = PagerSnapHelper()
    }

    constructor(context: Context, orientation: Int) : this(context, orientation, false) {}

    override fun onAttachedToWindow(view: RecyclerView?) {
        super.onAttachedToWindow(view)
        // The snap helper makes each scroll settle on a whole page, and the child listener reports
        // pages as they attach and detach.
        mPagerSnapHelper!!.attachToRecyclerView(view)
        mRecyclerView = view
        view!!.addOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onDetachedFromWindow(view: RecyclerView?, recycler: RecyclerView.Recycler?) {
        super.onDetachedFromWindow(view, recycler)
        view?.removeOnChildAttachStateChangeListener(mChildAttachStateChangeListener)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State) {
        super.onLayoutChildren(recycler, state)
    }

    override fun onScrollStateChanged(state: Int) {
        when (state) {
            // If no snap view is found, the !! throws and the catch swallows it, so no page is
            // reported. The childCount == 1 check limits the callback to moments when exactly one
            // page is laid out; the second argument is true for the last item.
            RecyclerView.SCROLL_STATE_IDLE -> try {
                val viewIdle: View? = mPagerSnapHelper?.findSnapView(this)
                    getPosition(viewIdle!!)?.let {
                    mOnViewPagerListener?.run {
                        if (childCount == 1) {
                            onPageSelected(
                                it,
                                it == itemCount - 1
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        mDrift =dy
        return super.scrollVerticallyBy(dy, recycler, state)
    }

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        mDrift =dx
        return super.scrollHorizontallyBy(dx, recycler, state)
    }


    private val mChildAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
        override fun onChildViewAttachedToWindow(view: View) {
            mOnViewPagerListener?.run {
                // Fires whenever an attaching child is the only one, as when the first page is
                // laid out.
                if (childCount == 1) {
                    return onInitComplete()
                }
            }
        }

        override fun onChildViewDetachedFromWindow(view: View) {
            // A delta of 0 or more passes true and a negative one passes false, together with the
            // adapter position of the page being detached.
            if (mDrift >= 0) {
                mOnViewPagerListener?.run {
                    return onPageRelease(true, getPosition(view))
                }
            } else {
                mOnViewPagerListener?.run {
                    return onPageRelease(false, getPosition(view))
                }
            }
        }
    }

    fun setOnViewPagerListener(listener: OnViewPagerListener) {
        mOnViewPagerListener = listener
    }

    companion object {
        private val TAG = "ViewPagerLayoutManager"
    }

    init {
        init()
    }
}
