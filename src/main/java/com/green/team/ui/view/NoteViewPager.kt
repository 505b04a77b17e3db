/*
 * Pages through the media of one note in a ViewPager, keeping a dot indicator and a
 * "current/total" counter in step with the selected page. setData gives the media to the adapter,
 * stores the note and jumps to the note's saved index, and the page listener keeps the indicator
 * and counter updated after that. onMeasure forces the height from the note's scale, so the height
 * does not change from page to page. Setup runs in onFinishInflate, so setData must come after
 * inflation.
 */
package com.green.team.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import b.e.b.f
import com.green.baselibrary.data.protocol.NotesResp
import com.green.baselibrary.utils.NumberUtils
import com.green.baselibrary.utils.StringUtils
import com.green.team.R
import com.green.team.ui.adapter.CommentAdapter
import com.rd.PageIndicatorView

class NoteViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var currentItem: Int = 0
    private lateinit var mAdapter: NoteViewPagerAdapter
    /**
     * Total pages shown in the counter; it stays 1 until setData supplies the media count.
     */
    private var mCount: Int = 1
    private var model: NotesResp? = null

    private fun initView() {
        mAdapter = NoteViewPagerAdapter(context)
        findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Requests a new layout pass on every scroll step, so onMeasure runs again while
                // the user swipes.
                requestLayout()
            }

            override fun onPageSelected(position: Int) {
                currentItem = position
                selected(position)
            }
        })
    }

    private fun selected(position: Int) {
        findViewById<PageIndicatorView>(R.id.mPageIndicatorView).setSelection(position)
        // Positions are zero-based, so position 0 of 3 pages shows as 1/3.
        findViewById<TextView>(R.id.mCounter).text = String.format("%d/%d", position + 1, mCount)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val model = this.model
        // With no note set yet, scale is 0 and the height below comes out as 0.
        val scale = model?.scale ?: 0f
        // Height follows the media aspect ratio, capped at twice the screen width
        val height = if (scale < 2) {
            // On a 1080-pixel-wide screen a scale of 1.5 gives 1620 pixels, while a scale of 2.5
            // takes the else branch and gives 2160.
            StringUtils.toInt(NumberUtils.getScreenWidth(context) * scale)
        } else {
            StringUtils.toInt(NumberUtils.getScreenWidth(context) * 2)
        }
        // EXACTLY replaces whatever height the parent offered.
        val targetHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, targetHeightMeasureSpec)
        f.a("onMeasure >>> ${this.model?.scale}")
    }

    fun setData(model: NotesResp, onItemChildClickListener: CommentAdapter.OnCommentActionListener) {
        // A note whose media is null or empty leaves the previous note and pages in place.
        val medias = model.media_infos ?: return
        if (medias.isEmpty()) {
            return
        }
        this.model = model
        // The adapter gets the same twice-screen-width cap that onMeasure applies to the height.
        this.mAdapter.setData(medias, NumberUtils.getScreenWidth(context) * 2, onItemChildClickListener)
        mCount = medias.size
        findViewById<PageIndicatorView>(R.id.mPageIndicatorView).setCount(mCount)
        // The counter is reset to page 1, then the indicator and counter are synced to the
        // pager's item once model.index is applied.
        findViewById<TextView>(R.id.mCounter).text = String.format("%d/%d", 1, mCount)

        findViewById<ViewPager>(R.id.mViewPager).currentItem = model.index
        selected(findViewById<ViewPager>(R.id.mViewPager).currentItem)

    }

}
