// Stand-in for ZoomPreviewPicture (full-screen picture pager started by GPreviewBuilder): no registry serves it.
package com.previewlibrary

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment
import com.previewlibrary.enitity.IThumbViewInfo
import com.previewlibrary.loader.MySimpleTarget

/**
 * Shows the pictures passed by [GPreviewBuilder] in a [ViewPager], one page each, loaded by the
 * loader the app registered with [ZoomMediaLoader].
 * A subclass may give its own layout through [setContentLayout]; the first ViewPager in it is used.
 * The "Number" indicator is a "n/total" label laid over the content.
 */
open class GPreviewActivity : FragmentActivity() {

    lateinit var viewPager: ViewPager
        protected set

    /** Whether the page may offer deletion; taken from the extra [KEY_CAN_DELETE], on unless a caller turns it off. */
    var canDelete = false
        protected set

    private val items = ArrayList<IThumbViewInfo>()
    private var indicator: TextView? = null
    private var singleFling = false

    /** The loader draws for a fragment: a headless one hosts the pages' loads. */
    private val loaderHost by lazy { Fragment().also { supportFragmentManager.beginTransaction().add(it, "zoom_loader").commitNow() } }

    /** Layout of the screen; 0 builds a plain black pager. */
    open fun setContentLayout(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getParcelableArrayListExtra<IThumbViewInfo>(KEY_IMAGE_PATHS)?.let { items.addAll(it) }
        singleFling = intent.getBooleanExtra(KEY_SINGLE_FLING, false)
        canDelete = intent.getBooleanExtra(KEY_CAN_DELETE, true)

        val layout = setContentLayout()
        if (layout != 0) {
            setContentView(layout)
            val root = findViewById<ViewGroup>(android.R.id.content)
            viewPager = findPager(root) ?: ViewPager(this).also {
                root.addView(it, 0, FrameLayout.LayoutParams(-1, -1))
            }
        } else {
            viewPager = ViewPager(this)
            viewPager.setBackgroundColor(Color.BLACK)
            setContentView(viewPager)
        }
        if (viewPager.id == View.NO_ID) viewPager.id = View.generateViewId()

        if (intent.getStringExtra(KEY_TYPE) == GPreviewBuilder.IndicatorType.Number.name) {
            indicator = TextView(this).apply { setTextColor(Color.WHITE); textSize = 16f }
            addContentView(indicator, FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL).apply {
                bottomMargin = (24 * resources.displayMetrics.density).toInt()
            })
        }

        viewPager.adapter = PreviewAdapter()
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = updateIndicator()
        })
        viewPager.currentItem = intent.getIntExtra(KEY_POSITION, 0).coerceIn(0, maxOf(0, items.size - 1))
        updateIndicator()
    }

    /** Removes the page at [index] and keeps the pager on a neighbouring page. */
    fun delPage(index: Int) {
        if (index !in items.indices) return
        items.removeAt(index)
        viewPager.adapter?.notifyDataSetChanged()
        if (items.isEmpty()) {
            finish()
            return
        }
        viewPager.currentItem = minOf(index, items.size - 1)
        updateIndicator()
    }

    private fun updateIndicator() {
        indicator?.text = if (items.isEmpty()) "" else "${viewPager.currentItem + 1}/${items.size}"
    }

    private fun findPager(group: ViewGroup): ViewPager? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewPager) return child
            if (child is ViewGroup) findPager(child)?.let { return it }
        }
        return null
    }

    private inner class PreviewAdapter : PagerAdapter() {
        override fun getCount() = items.size

        override fun isViewFromObject(view: View, obj: Any) = view === obj

        // Pages are rebuilt after a deletion, so every position gets its current item.
        override fun getItemPosition(obj: Any) = POSITION_NONE

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val image = ImageView(container.context)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            image.setOnClickListener { if (singleFling) finish() }
            ZoomMediaLoader.getInstance().loader.displayImage(loaderHost, items[position].getUrl() ?: "", image, object : MySimpleTarget {
                override fun onResourceReady() {}
                override fun onLoadFailed(errorDrawable: Drawable?) {}
            })
            container.addView(image, ViewGroup.LayoutParams(-1, -1))
            return image
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    companion object {
        const val KEY_IMAGE_PATHS = "imagePaths"
        const val KEY_POSITION = "position"
        const val KEY_TYPE = "type"
        const val KEY_SINGLE_FLING = "isSingleFling"
        const val KEY_CAN_DELETE = "canDelete"
    }
}
