// Stand-in for SmartRefreshLayout (wraps its content; a pull down at the top refreshes, a pull up or a scroll to the end loads more, calling the listeners): no registry serves it.
package com.scwang.smartrefresh.layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

open class SmartRefreshLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), RefreshLayout {

    private var refreshListener: OnRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableRefresh = true
    private var refreshing = false
    private var loading = false
    private var noMoreData = false

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val triggerDistance = 60 * resources.displayMetrics.density
    private var downY = 0f
    private var dragging = false

    private val content: View? get() = if (childCount > 0) getChildAt(0) else null

    private val scrollToEnd = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (dy > 0 && !recyclerView.canScrollVertically(1)) startLoadMore()
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is RecyclerView) child.addOnScrollListener(scrollToEnd)
    }

    override fun setOnRefreshListener(listener: OnRefreshListener?): RefreshLayout {
        refreshListener = listener
        return this
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener?): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    override fun setEnableRefresh(enabled: Boolean): RefreshLayout {
        enableRefresh = enabled
        return this
    }

    /** Starts a refresh on the next turn of the main loop, as a pull down would. */
    override fun autoRefresh(): Boolean {
        if (!enableRefresh || refreshing || loading) return false
        refreshing = true
        post { dispatchRefresh() }
        return true
    }

    override fun finishRefresh(): RefreshLayout {
        // The refresh ends at once, with no finishing animation, whereas the library's
        // finishRefresh() keeps its header shown briefly before it closes.
        refreshing = false
        content?.translationY = 0f
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loading = false
        content?.translationY = 0f
        return this
    }

    override fun finishLoadMoreWithNoMoreData(): RefreshLayout {
        finishLoadMore()
        noMoreData = true
        return this
    }

    private fun startRefresh() {
        if (!enableRefresh || refreshing || loading) return
        refreshing = true
        dispatchRefresh()
    }

    private fun dispatchRefresh() {
        noMoreData = false
        refreshListener?.onRefresh(this)
    }

    private fun startLoadMore() {
        if (loadMoreListener == null || noMoreData || loading || refreshing) return
        loading = true
        loadMoreListener?.onLoadMore(this)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val child = content ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = ev.y; dragging = false }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                dragging = (dy > touchSlop && enableRefresh && !child.canScrollVertically(-1)) ||
                        (dy < -touchSlop && loadMoreListener != null && !noMoreData && !child.canScrollVertically(1))
            }
        }
        return dragging && !refreshing && !loading
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val child = content ?: return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> { downY = event.y; return true }
            // The content only moves by half the finger's travel, and no header or footer view
            // appears, whereas the library draws a refresh header or a load-more footer in the gap
            // the pull opens.
            MotionEvent.ACTION_MOVE -> child.translationY = (event.y - downY) / 2
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                val offset = child.translationY
                child.translationY = 0f
                dragging = false
                if (event.actionMasked == MotionEvent.ACTION_UP) {
                    if (offset > triggerDistance) startRefresh() else if (offset < -triggerDistance) startLoadMore()
                }
            }
        }
        return true
    }
}
