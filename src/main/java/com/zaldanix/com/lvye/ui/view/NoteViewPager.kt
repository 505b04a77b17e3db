/*
 * Pages through a note's media with a dot indicator and an "n/m" counter, and sets its own height
 * from the current item's xy ratio. setData fills the pager and resets the indicator and counter.
 * Page changes update currentItem, which onMeasure reads, and each scroll frame calls
 * requestLayout so the height is measured again. setData needs onFinishInflate to have run first.
 */
package com.zaldanix.com.lvye.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.ext.setVisible
import com.green.baselibrary.utils.isEmpty
import com.green.baselibrary.utils.screenW
import com.green.baselibrary.utils.toInt
import com.zaldanix.com.lvye.R
import com.zaldanix.com.lvye.ui.adapter.NoteDetailAdapter
import com.orhanobut.logger.Logger
import com.rd.PageIndicatorView

class NoteViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Index of the media item whose ratio sets the height; it stays 0 until a page is selected.
     */
    private var currentItem: Int = 0
    private var model: NotesResp? = null

    private lateinit var mAdapter: MyPagerAdapter;
    /**
     * Page total shown in the counter; it starts at 1 until setData reads the media count.
     */
    private var mCount = 1

    override fun onFinishInflate() {
        super.onFinishInflate();
        initView()
    }

    private fun initView() {

        mAdapter = MyPagerAdapter(context);
        findViewById<HorizontalCanScrollViewPager>(R.id.mViewPager).adapter = mAdapter;
        findViewById<HorizontalCanScrollViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                this@NoteViewPager.requestLayout()
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                selected(position)
            }

        })
    }

    private fun selected(position: Int) {
        findViewById<PageIndicatorView>(R.id.mPageIndicatorView).setSelection(position);
        // Shows a 1-based position, so page 0 of 3 reads "1/3".
        findViewById<TextView>(R.id.mCounter).text = String.format("%d/%d", position + 1, mCount);
    }

    fun setData(model: NotesResp, onItemChildClickListener: NoteDetailAdapter.OnItemChildClickListener) {
        // Returns without touching the previous model or pager when the note has no media.
        if (model.media_infos.isEmpty()) return
        this.model = model
        mAdapter.setData(model.media_infos, screenW(context) * 2, onItemChildClickListener);
        mCount = model.media_infos!!.size;
        findViewById<PageIndicatorView>(R.id.mPageIndicatorView).setCount(mCount);
        // The counter is shown only when there are at least two items.
        findViewById<TextView>(R.id.mCounter).setVisible(mCount > 1);
        findViewById<TextView>(R.id.mCounter).text = String.format("%d/%d", 1, mCount);
        // Jumps to the stored index, then syncs the indicator and counter to the pager's item:
        // onPageSelected does not fire when the pager already shows that index.
        findViewById<HorizontalCanScrollViewPager>(R.id.mViewPager).setCurrentItem(model.index)
        selected(findViewById<HorizontalCanScrollViewPager>(R.id.mViewPager).currentItem)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before setData the model is null, so both defaults apply: 9f / 16 = 0.5625, and a
        // 1080-pixel screen width gives an exact height of 607 pixels. The float conversion keeps
        // 9 / 16 from becoming 0. The width spec passes through unchanged.
        try {
            // Height follows the current image's aspect ratio (defaults to 9:16)
            val scale = (toInt(model?.media_infos?.get(currentItem)?.xy?.y, 9).toFloat() / toInt(model?.media_infos?.get(currentItem)?.xy?.x, 16))
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((screenW(context) * scale).toInt(), View.MeasureSpec.EXACTLY));
            Logger.d("onMeasure >>> ${model?.scale}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
