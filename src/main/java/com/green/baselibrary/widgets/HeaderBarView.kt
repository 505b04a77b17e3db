/*
 * A title bar that reads isShowBack, titleText and rightText from XML attributes, inflates its
 * layout and applies them. Its back icon finishes the hosting Activity, and getters expose the
 * left icon, the right text view and that view's current text.
 */
package com.green.baselibrary.widgets

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.green.baselibrary.R
import com.green.baselibrary.ext.onClick
import kotlinx.android.synthetic.main.layout_header_bar.view.*

@SuppressLint("CustomViewStyleable")
class HeaderBarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var isShowBack = true
    private var titleText: String? = null
    private var rightText: String? = null

    init {
        // initView runs inside apply after all three fields are read and before recycle, so it
        // sees the attribute values.
        context.obtainStyledAttributes(attrs, R.styleable.HeaderBarView).apply {
            isShowBack = getBoolean(R.styleable.HeaderBarView_isShowBack, true)
            titleText = getString(R.styleable.HeaderBarView_titleText)
            rightText = getString(R.styleable.HeaderBarView_rightText)
            initView()
            recycle()
        }
    }

    private fun initView() {
        View.inflate(getContext(), R.layout.layout_header_bar, this)
        // The back icon shows unless isShowBack is set false, since the attribute defaults to
        // true.
        mLeftIv.visibility = if (isShowBack) View.VISIBLE else View.GONE
        titleText?.let {
            mTitleTv.text = it
        }
        // The right text view is made visible only when rightText is given, otherwise the layout's
        // own visibility stays.
        rightText?.let {
            mRightTv.text = it
            mRightTv.visibility = View.VISIBLE
        }
        // Finishes only when the context is an Activity, and for any other context the click does
        // nothing.
        mLeftIv.onClick {
            (context as? Activity)?.finish()
        }
    }

    fun getLeftView(): ImageView{
        return mLeftIv
    }

    fun getRightView(): TextView{
        return mRightTv
    }

    // Returns the view's current text, which can differ from the XML attribute after changes made
    // through getRightView.
    fun getRightText(): String{
        return mRightTv.text.toString()
    }
}
